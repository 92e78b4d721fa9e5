/*
 * Small app-wide helpers: testing a parameter set for emptiness, deciding whether the app is in
 * the foreground, scaling dp values by screen size, and saving and reading a version string in
 * SharedPreferences. Some take the caller's context, while the foreground check takes its context
 * from DataManager.
 */
package com.baidu.commonlib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.baidu.commonlib.DataManager;

import java.util.List;

public class ConstantFunctions {

    private static final String TAG = "ConstantFunctions";

    public static boolean isBundleEmpty(FengchaoParameters parameters) {
        // A null parameter set counts as empty, just like one of size 0.
        if (parameters == null || parameters.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Foreground needs every check to pass: an ActivityManager exists, the newest running task's
     * top activity belongs to this package, and DataManager.hasActivity() is true. Failing any
     * check gives false.
     */
    public static boolean isRunningForeground() {

        ActivityManager activityManager = (ActivityManager) DataManager.getInstance()
                .getContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getPackageName(DataManager.getInstance().getContext());
        LogUtil.D(TAG, "packageName=" + packageName);

        if (activityManager == null) {
            LogUtil.D(TAG, "---> isRunningBackGround");
            return false;
        }

        // Only the single newest task is requested, since only its top activity is compared.
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if (tasksInfo == null || tasksInfo.size() < 1) {
            LogUtil.D(TAG, "---> isRunningBackGround");
            return false;
        } else if (!packageName.equals(tasksInfo.get(0).topActivity
                .getPackageName())) {
            LogUtil.D(TAG, "---> isRunningBackGround");
            return false;
        } else {
            if (DataManager.hasActivity()) {
                LogUtil.D(TAG, "---> isRunningForeGround");
                return true;
            } else {
                LogUtil.D(TAG, "---> isRunningBackGround");
                return false;
            }
        }
    }

    /**
     * Scales against an 800 by 480 reference with a fixed 1.5 factor instead of the display
     * density. The axis asked for is divided by 800 when isWidth matches the orientation and by
     * 480 otherwise; for a 1080-pixel-wide portrait screen and 10 dp of width, that is 10 * 1.5 *
     * 1080 / 480 = 33.75, which truncates to 33.
     */
    public static int dp2px(Context context, float dpValue, boolean isWidth) {
        // A null context gives 0 rather than throwing.
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isWidth == isLandscape)
            return (int) (dpValue * 1.5 * (isWidth ? dm.widthPixels : dm.heightPixels) / (isWidth == isLandscape ? 800 : 480));
        else
            return (int) (dpValue * 1.5 * (isWidth ? dm.widthPixels : dm.heightPixels) / (isWidth == isLandscape ? 480 : 800));
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * read version from sp
     */
    public static String getVersion(Context context) {
        // An empty stored value is reported as "-0".
        SharedPreferences settings = context.getSharedPreferences("version", 0);
        String version = settings.getString("version_to_compare", "");
        if ("".equals(version) || version == null) {
            // no saved version, return -0
            version = "-0";
        }
        return version;
    }

    /**
     * save version to sp
     */
    public static void saveVersion(Context context, String version) {
        // Writes to the same "version" file and "version_to_compare" key that getVersion reads,
        // and commit blocks until the write is done.
        SharedPreferences.Editor editor = context.getSharedPreferences("version", 0).edit();
        editor.putString("version_to_compare", version);
        editor.commit();
    }
}
