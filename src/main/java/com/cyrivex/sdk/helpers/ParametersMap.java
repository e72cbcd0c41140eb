package com.cyrivex.sdk.helpers;

import java.util.LinkedHashMap;

/**
 * A request's query parameters in the order they were put.
 */
public class ParametersMap extends LinkedHashMap<String, String> {

    public void putPositive(String key, Integer value) {
        if (value != null && value > 0) {
            put(key, String.valueOf(value));
        }
    }
}
