/*
 * Lists channel categories, each pairing an integer categoryId with its categoryName.
 */
package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

import java.util.List;

public class GetWebAppChannelListResponse implements INonProguard {

    public List<Data> results;

    public static class Data implements INonProguard {
        public int categoryId;
        public String categoryName;
    }
}
