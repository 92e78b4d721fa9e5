package com.baidu.commonlib.net;

import com.baidu.commonlib.common.ApiException;
import com.baidu.commonlib.common.bean.BaseResponse;

import io.reactivex.a.f;
import io.reactivex.ab;
import io.reactivex.ag;
import io.reactivex.e.h;

/**
 * Des: response解析对象
 */

public class ResponseFunction<T> implements h<BaseResponse<T>, ag<T>> {

    private boolean isNeedParseHeader = true;

    public ResponseFunction(boolean isNeedParseHeader) {
        this.isNeedParseHeader = isNeedParseHeader;
    }

    @Override
    public ag<T> apply(@f BaseResponse<T> response) throws Exception {
        if (response == null) {
            return ab.error(new ApiException(-1, "未知错误"));
        } else if (isNeedParseHeader && response.header == null) {
            return ab.error(new ApiException(-1, "未知错误"));
        }
        if (isNeedParseHeader) {
            long status = (long) response.header.getStatus();
            String desc = response.header.getDesc();
            if (status == 0) {
                return ab.just(response.body);
            } else {
                long failureCode = response.header.getFailureCode(-1);
                return ab.error(new ApiException(failureCode, desc));
            }
        } else {
            return ab.just(response.body);
        }
    }
}
