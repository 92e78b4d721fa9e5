package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

/**
 * Asks for the service tiles of one platform for the signed-in user.
 */
public class GetMyAppsRequest implements INonProguard {
    private int platform;
    private String sessionId;
    private long userid;

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }
}
