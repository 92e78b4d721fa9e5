/*
 * Thin wrappers over android.util.Log, one per level, each taking a tag and a message.
 */
package com.baidu.commonlib.util;

import android.util.Log;

/**
 * The app's log, by level.
 */
public class LogUtil {
    public static void D(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void I(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void W(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
