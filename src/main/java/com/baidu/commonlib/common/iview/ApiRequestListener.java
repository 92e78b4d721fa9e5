package com.baidu.commonlib.common.iview;

import com.baidu.commonlib.common.ApiException;

/**
 * Result of a Retrofit call: the body's JSON under the request's code, or the error.
 */
public interface ApiRequestListener {
    void onSuccess(int requestCode, String jsonStrData);

    void onError(ApiException e);
}
