/*
 * Reads and writes strings in the app's private preferences file named prefs. Each write uses
 * commit, so it is on disk when the call returns.
 */
package com.engine.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /**
     * Gives null for a missing key.
     */
    public static String get(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /** Stores the value; null removes the key. */
    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().commit();
    }
}
