/*
 * Unwraps a union-API response in two layers: the header status must be 0, then the first entry of
 * body.data must have its own status 0 and a non-null payload, which is emitted as the single
 * item. Every other shape becomes an ApiException, so a flatMap over it yields either one value or
 * an error.
 */
package com.baidu.commonlib.net;

import com.baidu.commonlib.common.ApiException;
import com.baidu.commonlib.common.bean.UnionBaseResponse;

import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Des: 联合体api response解析对象
 */

public class UninResponseFunction<T> implements Function<UnionBaseResponse<T>, ObservableSource<T>> {

    @Override
    public ObservableSource<T> apply(@NonNull UnionBaseResponse<T> response) throws Exception {
        if (response == null || response.header == null) {
            return Observable.error(new ApiException(-1, "未知错误"));
        }
        long status = Long.valueOf(response.header.getStatus());
        String desc = response.header.getDesc();
        if (status == 0) {
            // Only the first entry of data is read and later ones are ignored; a missing body, an
            // empty list or a null first entry all give code -1.
            if (response.body != null && response.body.data != null && response.body.data.size() > 0 && response.body.data.get(0) != null) {
                UnionBaseResponse.UnionData<T> data = response.body.data.get(0);
                if (data.status == 0) {
                    if (data.data == null) {
                        return Observable.error(new ApiException(-1, "未知错误"));
                    }
                    return Observable.just(data.data);
                } else {
                    // An inner failure reports the entry's own status and msg rather than the
                    // header's failure code and desc.
                    return Observable.error(new ApiException(data.status, data.msg));
                }
            } else {
                return Observable.error(new ApiException(-1, "未知错误"));
            }

        } else {
            long failureCode = response.header.getFailureCode(-1);
            return Observable.error(new ApiException(failureCode, desc));
        }
    }
}
