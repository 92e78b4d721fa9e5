/*
 * Stand-in for the maker's wolf SDK (not published): debug logging.
 */
package com.baidu.wolf.sdk.common.log;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "wolf";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
