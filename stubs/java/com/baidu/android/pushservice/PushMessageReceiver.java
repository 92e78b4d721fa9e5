/*
 * Stand-in for the cloud push SDK's receiver base class (com.baidu.android.pushservice), which no
 * package registry serves. It turns the push service's broadcasts (see PushManager), the bind result
 * and pass-through messages, into the callbacks the app's receiver implements. This service shows
 * no notifications of its own, so onNotificationArrived and onNotificationClicked are not called.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    /** A pass-through message: extras message, custom_content. */
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    /** The result of a call to the service: extras method (METHOD_BIND), error_code and its values. */
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

    public static final String METHOD_BIND = "bind";

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
                                String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
                                   String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
                                   String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
                                               String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
                                               String customContentString);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("custom_content"));
        } else if (ACTION_RECEIVE.equals(action)) {
            if (METHOD_BIND.equals(intent.getStringExtra("method"))) {
                onBind(context, intent.getIntExtra("error_code", 0), intent.getStringExtra("app_id"),
                        intent.getStringExtra("user_id"), intent.getStringExtra("channel_id"),
                        intent.getStringExtra("request_id"));
            }
        }
    }
}
