package com.baidu.commonlib.util;

import android.content.Context;

/**
 * Usage statistics. The maker's analytics service is not part of this build, so events and page
 * times only go to the debug log.
 */
public class StatWrapper {
    private static final String TAG = "StatWrapper";

    public static void init(Context context) {
        LogUtil.D(TAG, "init");
    }

    public static void onEvent(Context context, String eventId) {
        LogUtil.D(TAG, "event " + eventId);
    }

    public static void onPageStart(Context context, String page) {
        LogUtil.D(TAG, "page start " + page);
    }

    public static void onPageEnd(Context context, String page) {
        LogUtil.D(TAG, "page end " + page);
    }
}
