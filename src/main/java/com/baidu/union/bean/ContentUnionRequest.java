/*
 * Keyword search request with page number and size passed as strings.
 */
package com.baidu.union.bean;

import com.baidu.commonlib.INonProguard;

public class ContentUnionRequest implements INonProguard {
    public String keywords;
    public String pageNo;
    public String pageSize;
}
