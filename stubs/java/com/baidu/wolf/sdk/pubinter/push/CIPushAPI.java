/*
 * Stand-in for the wolf SDK's push API (com.baidu.wolf.sdk.pubinter.push), which no package registry
 * serves: picks the push system and registers the device's push channel and the signed-in user.
 */
package com.baidu.wolf.sdk.pubinter.push;

public interface CIPushAPI {
    void setUseTestServer(boolean useTestServer);

    /** 0 = the SDK's own push, 1 = the cloud push service. */
    int getPushSystemType();

    void getStartPushSystem(String appKey, MessagePushListener listener);

    void setChannelId(String channelId);

    void registerDeviceId(String appKey, String appVersion, MessagePushListener listener);

    void registerUserId(String appKey, String appVersion, long ucid, String sessionId, MessagePushListener listener);

    void unregisterUserId(int reason);

    void unregisterDeviceId(int reason);
}
