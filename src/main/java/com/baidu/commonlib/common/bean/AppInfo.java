package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

import java.io.Serializable;

/**
 * A service tile of the home page: its name, card group, id, icon and the activity it opens.
 */
public class AppInfo implements INonProguard, Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public int cardGroup;
    private String uid;
    private String icon;
    private String[] resolutions;
    private String homepage;

    public String getUid() {
        return uid;
    }

    public String getIcon() {
        return icon;
    }

    public String[] getResolutions() {
        return resolutions;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }
}
