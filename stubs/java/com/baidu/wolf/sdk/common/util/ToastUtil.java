/*
 * Stand-in for the maker's wolf SDK (not published): toasts, the same as the app's own ToastUtil.
 */
package com.baidu.wolf.sdk.common.util;

import android.content.Context;

public class ToastUtil {

    public static void showToast(Context context, String text) {
        com.baidu.commonlib.util.ToastUtil.showToast(context, text);
    }
}
