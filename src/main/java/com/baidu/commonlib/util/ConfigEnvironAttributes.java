package com.baidu.commonlib.util;

import android.content.Context;

import com.baidu.commonlib.common.update.appupdate.base.BaseTool;

/**
 * The app's settings: manifest meta-data values and the version name. Both are read by BaseTool.
 */
public class ConfigEnvironAttributes {

    /**
     * @return the String meta-data value of key, or null when absent
     */
    public static String getMetaValueByKey(Context context, String key) {
        return BaseTool.getMetaValue(context, key);
    }

    public static String getAppVersionName(Context context) {
        return BaseTool.getCurrentVersionName(context);
    }
}
