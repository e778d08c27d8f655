package com.example.doctorma.util;

import android.content.Context;

/**
 * String values in a private SharedPreferences file.
 */
public class ToolSharePerference {

    /**
     * Returns "" when the key is absent, never null.
     */
    public static String getStringData(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putStringData(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
