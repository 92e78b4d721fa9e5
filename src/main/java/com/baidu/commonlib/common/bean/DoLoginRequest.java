package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

/**
 * Body of the doLogin call (the user name travels in the frame's prefix).
 */
public class DoLoginRequest implements INonProguard {
    private String password;
    private String imageSsid;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getImageSsid() {
        return imageSsid;
    }

    public void setImageSsid(String imageSsid) {
        this.imageSsid = imageSsid;
    }
}
