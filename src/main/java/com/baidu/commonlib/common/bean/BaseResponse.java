package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

/**
 * Reply of the Retrofit JSON channel: a header and the body.
 */
public class BaseResponse<T> implements INonProguard {
    public ResHeader header;
    public T body;
}
