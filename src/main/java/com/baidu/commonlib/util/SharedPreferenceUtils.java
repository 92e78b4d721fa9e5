package com.baidu.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in SharedPreferences. Without a file name, one shared file is used, so values
 * written through an Activity are read back through the application context.
 */
public class SharedPreferenceUtils {
    private static final String DEFAULT_FILE = "union_preferences";

    /**
     * @return the stored value, or null when the key is absent
     */
    public static String getSharedPreferencesValue(Context context, String key) {
        return getSharedPreferencesValue(context, DEFAULT_FILE, key);
    }

    public static String getSharedPreferencesValue(Context context, String file, String key) {
        if (context == null || key == null) {
            return null;
        }
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void saveSharedPreferencesValue(Context context, String key, String value) {
        saveSharedPreferencesValue(context, DEFAULT_FILE, key, value);
    }

    public static void saveSharedPreferencesValue(Context context, String file, String key, String value) {
        if (context == null || key == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }
}
