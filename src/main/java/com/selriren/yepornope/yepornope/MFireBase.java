/*
 * Application subclass that gets the Firebase database root reference once when the app process
 * starts.
 */
package com.selriren.yepornope.yepornope;

import android.app.Application;

import com.google.firebase.database.FirebaseDatabase;

public class MFireBase extends Application {

    @Override
    public void onCreate()
    {
        super.onCreate();
        FirebaseDatabase.getInstance().getReference();
    }

}
