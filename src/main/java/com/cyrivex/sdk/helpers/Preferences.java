/*
 * Stores strings in the app-private shared preferences file "cyrivex".
 */
package com.cyrivex.sdk.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    private final SharedPreferences sharedPreferences;

    public Preferences(Context context) {
        sharedPreferences = context.getSharedPreferences("cyrivex", Context.MODE_PRIVATE);
    }

    /**
     * "" when nothing is saved under the key.
     */
    public String get(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void save(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a following get
        // already sees the value.
        sharedPreferences.edit().putString(key, value).apply();
    }
}
