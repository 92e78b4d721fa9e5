/*
 * Shows short toasts from text or a string resource; a null context or null or empty text shows
 * nothing.
 */
package com.baidu.commonlib.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; empty texts and a missing context show nothing.
 */
public class ToastUtil {

    public static void showToast(Context context, String text) {
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        // The resource form resolves the text and then goes through the same checks.
        showToast(context, context.getString(resId));
    }
}
