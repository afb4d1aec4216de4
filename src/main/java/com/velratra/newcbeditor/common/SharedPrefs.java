package com.velratra.newcbeditor.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings, all in one preferences file.
 */
public class SharedPrefs {

    private static final String PREFS_NAME = "new_cb_editor";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static void save(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    /**
     * Returns 0 when the key was never saved.
     */
    public static int getInt(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    /**
     * Returns null when the key was never saved.
     */
    public static String getString(Context context, String key) {
        return getPrefs(context).getString(key, null);
    }

    public static boolean contain(Context context, String key) {
        return getPrefs(context).contains(key);
    }
}
