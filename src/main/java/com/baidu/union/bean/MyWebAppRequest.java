/*
 * Keyword search request with string page number and page size.
 */
package com.baidu.union.bean;

import com.baidu.commonlib.INonProguard;

/**
 *  web应用代码的申请
 */
public class MyWebAppRequest implements INonProguard {
    public String keywords;
    public String pageNo;
    public String pageSize;
}
