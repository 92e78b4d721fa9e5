/*
 * Maps any throwable from an RxJava stream to a new error Observable that carries
 * CustomException.handleException's result instead of the raw throwable; its Function shape fits
 * onErrorResumeNext for streams of BaseResponse<T>.
 */
package com.baidu.commonlib.net;

import com.baidu.commonlib.common.CustomException;
import com.baidu.commonlib.common.bean.BaseResponse;

import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * <p/>
 * 说明： 定义错误处理函数
 * <p/>
 */
public class ErrorResumeFunction<T> implements Function<Throwable, ObservableSource<? extends BaseResponse<T>>> {


    @Override
    public ObservableSource<? extends BaseResponse<T>> apply(@NonNull Throwable throwable) throws Exception {
        return Observable.error(CustomException.handleException(throwable));
    }

}
