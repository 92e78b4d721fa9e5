package com.baidu.commonlib.util;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow helpers.
 */
public class PopWindowUtils {

    /**
     * Shows the popup below the anchor. From API 24 a full-height popup would cover the anchor, so
     * its height is cut to the space below the anchor first.
     */
    public static void adapterApiV24ForShowAsDropDown(PopupWindow popupWindow, View anchor, int yOff) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            popupWindow.setHeight(height);
        }
        popupWindow.showAsDropDown(anchor, 0, yOff);
    }
}
