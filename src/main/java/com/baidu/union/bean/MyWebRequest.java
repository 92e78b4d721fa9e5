/*
 * Paged request with the page number and size given as strings.
 */
package com.baidu.union.bean;

import com.baidu.commonlib.INonProguard;

public class MyWebRequest implements INonProguard {
    public String pageNo;
    public String pageSize;
}
