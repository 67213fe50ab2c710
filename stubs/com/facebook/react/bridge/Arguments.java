/*
 * Stand-in for React Native's Arguments, whose maps and arrays are native (C++) objects that load
 * only on Android. Here they are React Native's own JavaOnlyMap and JavaOnlyArray. It has the
 * members that this project's code and the stand-ins call.
 */
package com.facebook.react.bridge;

import android.os.Bundle;

public class Arguments {

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    /**
     * Bundles become maps, whole numbers of type Integer ints, other numbers doubles, and any other
     * value its text.
     */
    public static WritableMap fromBundle(Bundle bundle) {
        WritableMap map = createMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value == null) {
                map.putNull(key);
            } else if (value instanceof Bundle) {
                map.putMap(key, fromBundle((Bundle) value));
            } else if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else {
                map.putString(key, value.toString());
            }
        }
        return map;
    }
}
