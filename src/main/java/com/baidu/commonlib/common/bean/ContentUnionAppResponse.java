/*
 * Counted list of content-union app entries, each with app identity, token, channel and block ids
 * and display settings. Most numbers are boxed Integer, so an absent value stays null, and
 * unboxing it into an int throws NullPointerException.
 */
package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

import java.util.List;
import java.util.Map;

public class ContentUnionAppResponse implements INonProguard {

    public int totalCount;
    public List<Data> results;

    public static class Data implements INonProguard {
        public String appName;
        public String appSid;
        public String appId;
        public String token;
        public Integer channelId;
        public Integer subChannelId;
        /**
         * subChannelIds is a list kept alongside the single subChannelId.
         */
        public List<Integer> subChannelIds;
        public String subChannelName;
        public Integer blockId;
        public Integer type;//1 首页型 2 无首页型
        public List<Integer> category;//8 0 小说助手
        /**
         * Maps string keys to integer lists, next to the flat category list.
         */
        public Map<String, List<Integer>> contentTypeCategory;
        public String url;
        public boolean fraudulent;
        public String createTime;
        public Integer blockStyleTypeId;
        public Integer showSearchBox; //是否展示搜索框 ：1 不显示 0 显示
        public Integer contentCount;
        public Integer adCount;
        public Integer displayCount;
        public Integer adInterval;
        // 1为审核中 0为默认；2：为使用联盟SDK应用； 3：为使用亿耀SDK应用；4：为使用阜沃SDK应用; 5: 为已暂停使用联盟SDK的应用。
        public Integer unionStatus;
        public boolean hasAdApiAuth;
    }
}
