/*
 * Static helpers that change an activity's window flags and decor-view visibility flags to set the
 * status bar colour, lay content under the bar and pick the icon shade. setTransparentStatusBar
 * clears the translucent flag, turns on drawing of the bar background and lays content under a
 * transparent bar; setStatusBarColor paints a solid colour instead. The three icon methods all go
 * through one private routine that toggles only the light-status-bar bit. No state is kept between
 * calls.
 */
package com.baidu.union.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and icon mode. "Dark" mode means dark icons on a light bar; the boolean
 * methods return false where the system cannot switch the icons (before API 23).
 */
public class StatusBarUtil {

    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Takes the first child of the content frame, which is the activity's own root view. If
        // there is no content frame or no child yet, nothing is changed.
        View root = content == null ? null : content.getChildAt(0);
        if (root != null) {
            root.setFitsSystemWindows(fitSystemWindows);
        }
    }

    /** Content is laid out under a transparent status bar. */
    public static void setTranslucentStatus(Activity activity) {
        setTransparentStatusBar(activity);
    }

    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // While FLAG_TRANSLUCENT_STATUS is set, the system draws its own scrim and ignores
        // setStatusBarColor, so the flag is cleared before the colour is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // OR-ing keeps the flags already set, such as a light-status-bar bit. The two layout flags
        // let content extend under the bar.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setTranslucent(Activity activity, boolean translucent) {
        if (translucent) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // A window only honours setStatusBarColor while it draws system bar backgrounds, so that
        // flag is added first.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    public static boolean setStatusBarDarkTheme(Activity activity, boolean dark) {
        return setDarkIcons(activity, dark);
    }

    /**
     * Despite the name, true here also means dark icons on a light bar, the same as the other two
     * wrappers.
     */
    public static boolean setLightMode(Activity activity, boolean dark) {
        return setDarkIcons(activity, dark);
    }

    /**
     * The boolean result is dropped, so callers cannot tell when a device before API 23 was left
     * unchanged.
     */
    public static void setDarkMode(Activity activity, boolean dark) {
        setDarkIcons(activity, dark);
    }

    private static boolean setDarkIcons(Activity activity, boolean dark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only exists from API 23 (M). Below that nothing is
        // touched, and false reports it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        // Starts from the current flags so only the light-status-bar bit changes. For example,
        // LAYOUT_FULLSCREEN set by setTransparentStatusBar survives turning dark icons off.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        return true;
    }
}
