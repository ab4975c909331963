// Stand-in for com.google.android.gms.wearable.DataMap (play-services-wearable 17.1.0): a map of typed
// values sent over the Wear data layer. A test builds one with the put methods to play the phone.
package com.google.android.gms.wearable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class DataMap implements Serializable {

    private final HashMap<String, Object> map = new HashMap<>();

    public DataMap() {
    }

    public Set<String> keySet() {
        return map.keySet();
    }

    public void putBoolean(String key, boolean value) {
        map.put(key, value);
    }

    public void putInt(String key, int value) {
        map.put(key, value);
    }

    public void putString(String key, String value) {
        map.put(key, value);
    }

    public void putDataMap(String key, DataMap value) {
        map.put(key, value);
    }

    public void putDataMapArrayList(String key, ArrayList<DataMap> value) {
        map.put(key, value);
    }

    public void putIntegerArrayList(String key, ArrayList<Integer> value) {
        map.put(key, value);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = map.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int getInt(String key) {
        Object value = map.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public String getString(String key) {
        Object value = map.get(key);
        return value instanceof String ? (String) value : null;
    }

    public DataMap getDataMap(String key) {
        Object value = map.get(key);
        return value instanceof DataMap ? (DataMap) value : null;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<Integer> getIntegerArrayList(String key) {
        Object value = map.get(key);
        return value instanceof ArrayList ? (ArrayList<Integer>) value : null;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<DataMap> getDataMapArrayList(String key) {
        Object value = map.get(key);
        return value instanceof ArrayList ? (ArrayList<DataMap>) value : null;
    }

    /** The bytes a DataItem carries. */
    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // Unlike the real DataMap, which writes its own compact binary encoding, this stub
            // writes the whole object with Java serialization, so its bytes can be read back only
            // by this stub's fromByteArray.
            out.writeObject(this);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public static DataMap fromByteArray(byte[] bytes) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return (DataMap) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to convert data", e);
        }
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
