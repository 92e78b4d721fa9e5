/*
 * Request carrying one medium type code, which is 0 when unset.
 */
package com.baidu.union.bean;

import com.baidu.commonlib.INonProguard;

public class QueryUserCodeChangeInfoRequest implements INonProguard {
    public int mediumType;
}
