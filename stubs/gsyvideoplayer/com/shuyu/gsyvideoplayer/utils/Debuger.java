// Stand-in for GSYVideoPlayer's Debuger: the player's log, written only once enabled.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

/**
 * Writes non-null messages to the Android log, as info or error, only after enable().
 */
public class Debuger {

    private static final String TAG = "GSYVideoPlayer";
    private static boolean sDebugTag = false;

    public static void enable() {
        sDebugTag = true;
    }

    public static void printfLog(String log) {
        if (sDebugTag && log != null) {
            Log.i(TAG, log);
        }
    }

    public static void printfError(String log) {
        if (sDebugTag && log != null) {
            Log.e(TAG, log);
        }
    }
}
