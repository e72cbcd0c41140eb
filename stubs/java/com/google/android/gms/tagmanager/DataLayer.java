/*
 * Stand-in for Google Tag Manager's DataLayer (not served on Maven Central): only the two members that the
 * app calls, mapOf and OBJECT_NOT_PRESENT.
 */
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

public class DataLayer {
    /** Pushed as a value, it removes the key rather than setting it. */
    public static final Object OBJECT_NOT_PRESENT = new Object();

    /** A map of the alternating keys and values given. */
    public static Map<String, Object> mapOf(Object... objects) {
        if (objects.length % 2 != 0) {
            throw new IllegalArgumentException("mapOf needs keys and values in pairs");
        }
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < objects.length; i += 2) {
            map.put((String) objects[i], objects[i + 1]);
        }
        return map;
    }
}
