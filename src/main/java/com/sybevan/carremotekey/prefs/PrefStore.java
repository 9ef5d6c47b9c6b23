package com.sybevan.carremotekey.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's cached server replies and their fetch times, in one SharedPreferences file that every
 * screen shares.
 */
public class PrefStore {
    private final SharedPreferences preferences;

    private PrefStore(Context context) {
        preferences = context.getSharedPreferences("app_store", Context.MODE_PRIVATE);
    }

    public static PrefStore getInstance(Context context) {
        return new PrefStore(context);
    }

    /** Null when the key was never written. */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}
