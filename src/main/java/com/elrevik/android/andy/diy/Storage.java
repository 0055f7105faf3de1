/*
 * Reads and writes int, string and boolean settings in one private preferences file, diyp_plugins.
 * The file is looked up through Dany.app() on every call, so Dany.init must come first. Getters
 * return def when the key is absent, and keys used elsewhere look like Shw.BreakNet@index.
 */
package com.elrevik.android.andy.diy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plugin settings, kept in the application's shared preferences.
 */
public final class Storage {
    private static final String NAME = "diyp_plugins";

    private Storage() {
    }

    private static SharedPreferences preferences() {
        return Dany.app().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int def) {
        return preferences().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        // apply updates the in-memory value at once and writes to disk later, so a read right
        // after sees the new value.
        preferences().edit().putInt(key, value).apply();
    }

    public static String getString(String key, String def) {
        return preferences().getString(key, def);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return preferences().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
