/*
 * Every call reads or writes one private preferences file through DataInterface.context, so
 * DataInterface.init must run first. Missing keys read as an empty string or false. getData turns
 * that empty string into null before Gson would parse it.
 */
package cn.evmerix.data.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * SharedPreferences of the app. Strings and booleans are stored as they are, other objects as Gson JSON.
 */
public class SpHelper {
    private static final String SP_NAME = "shouyi_data";

    private static SharedPreferences getSp() {
        return DataInterface.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getSp().getString(key, "");
    }

    public static boolean getBoolean(String key) {
        return getSp().getBoolean(key, false);
    }

    public static <T> T getData(String key, Class<T> cls) {
        String json = getString(key);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, cls);
    }

    public static void saveData(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            // Anything that is neither Boolean nor String, numbers included, is stored as JSON
            // text, so read it back with getData. apply writes asynchronously.
            editor.putString(key, new Gson().toJson(value));
        }
        editor.apply();
    }
}
