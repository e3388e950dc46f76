/*
 * Reads and writes values by key in one private preferences file, choosing the typed
 * SharedPreferences call from the runtime type of the value or default.
 */
package cn.evmerix.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by key. The stored type follows the value's type, and getSp returns the type of
 * its default value.
 */
public class SPUtils {
    private static final String FILE_NAME = "sp_utils";

    public static void setSP(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        // Integer, Boolean, Long and Float are stored natively; every other type falls through to
        // a string.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A Double 1.5 is stored as "1.5", so it must be read back with a String default; a
            // null value removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    public static Object getSp(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getSharedPreferences(context);
        if (defaultValue instanceof Integer) {
            // The default's type must match the stored type: after setSP(ctx, "n", 5), getSp(ctx,
            // "n", 0L) throws ClassCastException.
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A default of any unlisted type is cast to String here, so only a String or null default
        // reaches this line without throwing.
        return sp.getString(key, (String) defaultValue);
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        // Every key shares the single "sp_utils" file.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
