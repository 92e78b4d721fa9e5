package com.baidu.union.bean;

import com.baidu.commonlib.INonProguard;

/**
 * One row of "my apps" or "my websites", filled by UnionUtils.toManagedItems.
 */
public class AppInfo2 implements INonProguard {
    public String name;
    public String id;
    public String createTime;
    public String accessType;
    public String platform;
    public String status;
    public String domain;
}
