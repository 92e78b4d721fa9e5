package com.baidu.commonlib.net;

import com.baidu.commonlib.common.ApiException;
import com.baidu.commonlib.common.bean.UnionBaseResponse;

import io.reactivex.a.f;
import io.reactivex.ab;
import io.reactivex.ag;
import io.reactivex.e.h;

/**
 * Des: 联合体api response解析对象
 */

public class UninResponseFunction<T> implements h<UnionBaseResponse<T>, ag<T>> {

    @Override
    public ag<T> apply(@f UnionBaseResponse<T> response) throws Exception {
        if (response == null || response.header == null) {
            return ab.error(new ApiException(-1, "未知错误"));
        }
        long status = Long.valueOf(response.header.getStatus());
        String desc = response.header.getDesc();
        if (status == 0) {
            if (response.body != null && response.body.data != null && response.body.data.size() > 0 && response.body.data.get(0) != null) {
                UnionBaseResponse.UnionData data = response.body.data.get(0);
                if (data.status == 0) {
                    return ab.just(data.data);
                } else {
                    return ab.error(new ApiException(data.status, data.msg));
                }
            } else {
                return ab.error(new ApiException(-1, "未知错误"));
            }

        } else {
            long failureCode = response.header.getFailureCode(-1);
            return ab.error(new ApiException(failureCode, desc));
        }
    }
}
