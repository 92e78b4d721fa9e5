package com.baidu.commonlib.net;

import com.baidu.commonlib.common.CustomException;
import com.baidu.commonlib.common.bean.BaseResponse;

import io.reactivex.a.f;
import io.reactivex.ab;
import io.reactivex.ag;
import io.reactivex.e.h;

/**
 * <p/>
 * 说明： 定义错误处理函数
 * <p/>
 */
public class ErrorResumeFunction<T> implements h<Throwable, ag<? extends BaseResponse<T>>> {


    /**
     * Any upstream error ends the stream with the exception returned by
     * CustomException.handleException instead of the raw throwable.
     */
    @Override
    public ag<? extends BaseResponse<T>> apply(@f Throwable throwable) throws Exception {
        return ab.error(CustomException.handleException(throwable));
    }

}
