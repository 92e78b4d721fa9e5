/*
 * Resolves the current account's ucid and the device uuid, preferring the values cached in
 * DataManager and falling back to stored preferences or to DeviceAttribute.
 */
package com.baidu.commonlib.util;

import android.content.Context;

import com.baidu.commonlib.DataManager;

public class AccountUtils {

    public static long getUcid(Context activity) {
        long ucid = 0;
        // A positive cached UCID wins; otherwise the "ucid_key" preference is parsed, and a
        // missing or non-numeric value leaves 0.
        if (DataManager.getInstance().getUCID() > 0) {
            ucid = DataManager.getInstance().getUCID();
        } else {
            try {
                ucid = Long.parseLong(SharedPreferenceUtils.getSharedPreferencesValue(activity, "ucid_key"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ucid;
    }

    public static String getUuid(Context context) {
        String uuid = DataManager.getInstance().getUUID();
        // A null or empty cached UUID is generated once and stored in DataManager, so later calls
        // reuse it.
        if (uuid == null || uuid.equals("")) {
            DeviceAttribute deviceAttribute = new DeviceAttribute();
            uuid = deviceAttribute.getUuid(context);
            DataManager.getInstance().setUUID(uuid);
        }
        return uuid;
    }
}
