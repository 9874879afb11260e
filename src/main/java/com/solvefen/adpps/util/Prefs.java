/*
 * Typed access to the library's own "adpps" preferences file. get picks the getter from the
 * requested class, and put picks the setter from the value's runtime class, committing each write
 * at once.
 */
package com.solvefen.adpps.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's own preferences. An unset value reads as false, 0, 0L or null.
 */
public final class Prefs {
    private Prefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("adpps", Context.MODE_PRIVATE);
    }

    /**
     * Any class other than Boolean, Integer or Long, String included, reads as a string. A key
     * must be read with the type it was written with, since reading an int key as Long throws
     * ClassCastException.
     */
    public static Object get(Context context, String key, Class type) {
        SharedPreferences prefs = prefs(context);
        if (type == Boolean.class)
            return prefs.getBoolean(key, false);
        if (type == Integer.class)
            return prefs.getInt(key, 0);
        if (type == Long.class)
            return prefs.getLong(key, 0L);
        return prefs.getString(key, null);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Any other value is cast to String, so a value of another type, such as a Double, throws
        // ClassCastException here.
        if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        else
            editor.putString(key, (String) value);
        // commit writes synchronously, so the value is stored when put returns.
        editor.commit();
    }
}
