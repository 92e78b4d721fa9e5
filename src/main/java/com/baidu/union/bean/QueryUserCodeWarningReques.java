/*
 * Paged warning query for one medium type, coded as the field comment lists.
 */
package com.baidu.union.bean;

import com.baidu.commonlib.INonProguard;

public class QueryUserCodeWarningReques implements INonProguard {
    public int mediumType; // 1:	客户端代码位, 2: 客户端应用,3:移动网页
    public int pageNo;
    public int pageSize;
}
