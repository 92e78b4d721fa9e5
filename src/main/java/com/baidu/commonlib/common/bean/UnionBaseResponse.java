package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

import java.util.List;

/**
 * Reply of the union gateway: a header and a body whose data holds one result per call.
 */
public class UnionBaseResponse<T> implements INonProguard {
    public ResHeader header;
    public UnionBody<T> body;

    public static class UnionBody<T> implements INonProguard {
        public List<UnionData<T>> data;
    }

    public static class UnionData<T> implements INonProguard {
        public long status;
        public String msg;
        public T data;
    }
}
