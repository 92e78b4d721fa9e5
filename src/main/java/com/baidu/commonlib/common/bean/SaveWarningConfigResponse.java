/*
 * Holds the reply to saving a warning setting, with the result id nested under data.
 */
package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

public class SaveWarningConfigResponse implements INonProguard {
    public Data data;

    public static class Data implements INonProguard {
        public int id; // 设置结果
    }
}
