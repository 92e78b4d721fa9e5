/*
 * Stand-in for the cloud push SDK's PushManager (com.baidu.android.pushservice), which no package
 * registry serves. startWork binds the app as the push service would: it gives the app a channel id
 * (kept for the install) and reports the bind to the app's PushMessageReceiver by broadcast.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class PushManager {
    /** The bind's error code when the app gives no api key. */
    public static final int ERROR_NO_API_KEY = 10001;
    private static int requestCount;

    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences prefs = context.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
        String channelId = prefs.getString("channel_id", null);
        if (channelId == null) {
            channelId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("channel_id", channelId).apply();
        }
        boolean bound = !TextUtils.isEmpty(apiKey);
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("method", PushMessageReceiver.METHOD_BIND);
        intent.putExtra("error_code", bound ? 0 : ERROR_NO_API_KEY);
        intent.putExtra("app_id", bound ? apiKey : null);
        intent.putExtra("user_id", bound ? context.getPackageName() + "-" + channelId.substring(0, 8) : null);
        intent.putExtra("channel_id", bound ? channelId : null);
        intent.putExtra("request_id", String.valueOf(++requestCount));
        context.sendBroadcast(intent);
    }
}
