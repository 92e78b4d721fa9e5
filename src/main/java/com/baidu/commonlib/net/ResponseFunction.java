/*
 * Unwraps a BaseResponse into a stream that emits only its body, or fails with an ApiException
 * when the response, its header, its status or its body shows the call did not succeed. It is an
 * RxJava Function meant for flatMap, and the constructor flag decides whether the header is
 * checked at all.
 */
package com.baidu.commonlib.net;

import com.baidu.commonlib.common.ApiException;
import com.baidu.commonlib.common.bean.BaseResponse;

import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Des: response解析对象
 */

public class ResponseFunction<T> implements Function<BaseResponse<T>, ObservableSource<T>> {

    /**
     * When false, apply skips every header check and emits the body as it is.
     */
    private boolean isNeedParseHeader = true;

    public ResponseFunction(boolean isNeedParseHeader) {
        this.isNeedParseHeader = isNeedParseHeader;
    }

    @Override
    public ObservableSource<T> apply(@NonNull BaseResponse<T> response) throws Exception {
        if (response == null) {
            return Observable.error(new ApiException(-1, "未知错误"));
        } else if (isNeedParseHeader && response.header == null) {
            return Observable.error(new ApiException(-1, "未知错误"));
        }
        if (isNeedParseHeader) {
            long status = (long) response.header.getStatus();
            String desc = response.header.getDesc();
            // Status 0 is success, but a null body still fails with code -1; any other status
            // fails with the code from getFailureCode(-1) and the header's desc.
            if (status == 0) {
                return response.body == null ? Observable.<T>error(new ApiException(-1, "未知错误")) : Observable.just(response.body);
            } else {
                long failureCode = response.header.getFailureCode(-1);
                return Observable.error(new ApiException(failureCode, desc));
            }
        } else {
            // Observable.just throws NullPointerException for a null item, so a null body here
            // makes apply itself throw instead of returning an error stream.
            return Observable.just(response.body);
        }
    }
}
