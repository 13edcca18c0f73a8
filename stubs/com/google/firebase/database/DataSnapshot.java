// Stand-in for the Firebase Realtime Database client and its server: a copy of one node, taken
// when it was read. Children follow the service's key order.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String name) {
        return new DataSnapshot(children().get(name));
    }

    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(value);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> list = new ArrayList<DataSnapshot>();
        for (Object child : children().values()) {
            list.add(new DataSnapshot(child));
        }
        return list;
    }

    public long getChildrenCount() {
        return children().size();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> children() {
        return value instanceof Map ? (Map<String, Object>) value : Collections.<String, Object>emptyMap();
    }
}
