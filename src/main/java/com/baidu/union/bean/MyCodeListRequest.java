/*
 * Keyword code list request with page number and size as strings.
 */
package com.baidu.union.bean;

import com.baidu.commonlib.INonProguard;

public class MyCodeListRequest implements INonProguard {
    public String keyword;
    public String pageNo;
    public String pageSize;

}
