// Stand-in for the Firebase Realtime Database client and its server: a failed read or write.
// The in-process database never fails, so it hands null where an error would go.
package com.google.firebase.database;

public class DatabaseError {
}
