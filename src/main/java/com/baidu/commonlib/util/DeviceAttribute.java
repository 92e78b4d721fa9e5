/*
 * Gives a per-install id: it is read from the default preferences file, or made and stored on the
 * first call.
 */
package com.baidu.commonlib.util;

import android.content.Context;

import java.util.UUID;

/**
 * The device's id: made once and kept in the app's preferences.
 */
public class DeviceAttribute {
    private static final String UUID_KEY = "device_uuid";

    public DeviceAttribute() {
    }

    public DeviceAttribute(Context context) {
    }

    public String getUuid(Context context) {
        String uuid = SharedPreferenceUtils.getSharedPreferencesValue(context, UUID_KEY);
        if (uuid == null || uuid.isEmpty()) {
            // A random UUID without its four dashes, so 32 hex characters.
            uuid = UUID.randomUUID().toString().replace("-", "");
            SharedPreferenceUtils.saveSharedPreferencesValue(context, UUID_KEY, uuid);
        }
        return uuid;
    }
}
