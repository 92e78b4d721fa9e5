/*
 * Serves as an error-resume handler for union responses: any throwable from the request is swapped
 * for the error CustomException.handleException builds from it, so the stream still ends in an
 * error and never in a value.
 */
package com.baidu.commonlib.net;

import com.baidu.commonlib.common.CustomException;
import com.baidu.commonlib.common.bean.UnionBaseResponse;

import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Des: api请求失败response解析类
 */

public class UnionErrorResumeFunction<T> implements Function<Throwable, ObservableSource<? extends UnionBaseResponse<T>>> {

    @Override
    public ObservableSource<? extends UnionBaseResponse<T>> apply(@NonNull Throwable e) throws Exception {
        return Observable.error(CustomException.handleException(e));
    }
}
