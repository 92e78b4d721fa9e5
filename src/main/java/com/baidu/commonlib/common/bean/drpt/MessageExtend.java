package com.baidu.commonlib.common.bean.drpt;

import com.baidu.commonlib.INonProguard;

/**
 * Boxed, as the receiver's parser leaves a missing key null.
 */
public class MessageExtend implements INonProguard {
    public Long cs;
    public Integer n;
    public Integer t;
}
