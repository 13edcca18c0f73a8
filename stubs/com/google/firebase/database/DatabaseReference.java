// Stand-in for the Firebase Realtime Database client and its server: a path into the one database
// held in the app's process. Callbacks are posted to the main thread's Looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {

    private static long lastPushKey;

    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path.replaceAll("^/+|/+$", "").split("/+");
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, String.join("/", path) + "/" + pathString);
    }

    /** A child under a new key; later keys sort after earlier ones. */
    public DatabaseReference push() {
        // Keys are "-" and 15 zero-padded digits, going up by one on a clock tie. Firebase's push
        // IDs are 20-character strings of timestamp and random characters.
        lastPushKey = Math.max(System.currentTimeMillis(), lastPushKey + 1);
        return child(String.format("-%015d", lastPushKey));
    }

    /** Stores the value and makes its parents; null removes the node. */
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        Map<String, Object> node = database.root;
        if (path[0].isEmpty()) {
            node.clear();
            if (value != null) throw new IllegalArgumentException("The root holds only children");
            return;
        }
        for (int i = 0; i < path.length - 1; i++) {
            Object next = node.get(path[i]);
            if (!(next instanceof Map)) {
                if (value == null) return;
                next = new TreeMap<String, Object>(FirebaseDatabase.KEY_ORDER);
                node.put(path[i], next);
            }
            node = (Map<String, Object>) next;
        }
        if (value == null) {
            node.remove(path[path.length - 1]);
        } else {
            node.put(path[path.length - 1], value);
        }
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(read());
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    /**
     * doTransaction runs once and is always committed, with a null error, unlike Firebase, which
     * may retry it.
     */
    public void runTransaction(final Transaction.Handler handler) {
        post(new Runnable() {
            @Override
            public void run() {
                Transaction.Result result = handler.doTransaction(new MutableData(read()));
                setValue(result.data.getValue());
                handler.onComplete(null, true, new DataSnapshot(read()));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private Object read() {
        Object node = database.root;
        for (String name : path) {
            if (name.isEmpty()) continue;
            node = node instanceof Map ? ((Map<String, Object>) node).get(name) : null;
        }
        return FirebaseDatabase.copy(node);
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
