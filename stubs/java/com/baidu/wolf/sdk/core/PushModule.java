/*
 * Stand-in for the wolf SDK's push module, which no package registry serves. Its push API keeps the
 * registrations on this device (the push server is not rebuilt) and answers each call's listener.
 */
package com.baidu.wolf.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.wolf.sdk.pubinter.push.CIPushAPI;
import com.baidu.wolf.sdk.pubinter.push.MessagePushListener;
import com.baidu.wolf.sdk.pubinter.push.Response;

public class PushModule {
    private final PushAPI pushAPI = new PushAPI();

    public CIPushAPI getPushAPI(Context context) {
        return pushAPI;
    }

    public static class PushAPI implements CIPushAPI {
        private String channelId;
        /** The registered device's channel id, and the user bound to it (ucid 0: none). */
        private String deviceChannelId;
        private long userUcid;
        private String userSessionId;

        @Override
        public void setUseTestServer(boolean useTestServer) {
            // one push server here, no test one
        }

        @Override
        public int getPushSystemType() {
            return 1;
        }

        @Override
        public void getStartPushSystem(String appKey, MessagePushListener listener) {
            answer(listener, TextUtils.isEmpty(appKey) ? "no app key" : null);
        }

        @Override
        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        @Override
        public void registerDeviceId(String appKey, String appVersion, MessagePushListener listener) {
            String error = TextUtils.isEmpty(appKey) ? "no app key"
                    : TextUtils.isEmpty(channelId) ? "no channel id" : null;
            if (error == null) {
                deviceChannelId = channelId;
            }
            answer(listener, error);
        }

        @Override
        public void registerUserId(String appKey, String appVersion, long ucid, String sessionId,
                                   MessagePushListener listener) {
            String error = deviceChannelId == null ? "device not registered"
                    : ucid <= 0 || TextUtils.isEmpty(sessionId) ? "no user" : null;
            if (error == null) {
                userUcid = ucid;
                userSessionId = sessionId;
            }
            answer(listener, error);
        }

        @Override
        public void unregisterUserId(int reason) {
            userUcid = 0;
            userSessionId = null;
        }

        @Override
        public void unregisterDeviceId(int reason) {
            unregisterUserId(reason);
            deviceChannelId = null;
        }

        public String getDeviceChannelId() {
            return deviceChannelId;
        }

        public long getUserUcid() {
            return userUcid;
        }

        public String getUserSessionId() {
            return userSessionId;
        }

        private static void answer(MessagePushListener listener, String error) {
            if (error == null) {
                listener.onSuccess(new Response(null, null));
            } else {
                listener.onError(new Response(error, error));
            }
        }
    }
}
