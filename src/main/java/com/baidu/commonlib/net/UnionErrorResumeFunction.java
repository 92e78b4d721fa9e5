package com.baidu.commonlib.net;

import com.baidu.commonlib.common.CustomException;
import com.baidu.commonlib.common.bean.UnionBaseResponse;

import io.reactivex.a.f;
import io.reactivex.ab;
import io.reactivex.ag;
import io.reactivex.e.h;

/**
 * Des: api请求失败response解析类
 */

public class UnionErrorResumeFunction<T> implements h<Throwable, ag<? extends UnionBaseResponse<T>>> {

    @Override
    public ag<? extends UnionBaseResponse<T>> apply(@f Throwable e) throws Exception {
        return ab.error(CustomException.handleException(e));
    }
}
