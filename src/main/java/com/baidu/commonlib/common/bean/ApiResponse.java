/*
 * Response holding a list of Data entries whose own data is an untyped Object, so callers must
 * cast it.
 */
package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

import java.io.Serializable;
import java.util.List;

public class ApiResponse implements INonProguard, Serializable {

    public List<Data> data;

    public static class Data implements INonProguard {
        public Object data;
    }
}
