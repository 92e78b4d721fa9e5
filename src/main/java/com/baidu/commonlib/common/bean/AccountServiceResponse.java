/*
 * Holds a response whose data carries two boolean flags, app and website.
 */
package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

public class AccountServiceResponse implements INonProguard {
    public Data data;

    public static class Data implements INonProguard{
        public boolean app;
        public boolean website;
    }
}
