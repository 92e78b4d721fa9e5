/*
 * The default handlers only log: the request code on success, and the error's code and message on
 * failure. A subclass that overrides neither gets no other handling of its results.
 */
package com.baidu.commonlib.common.presenter;

import com.baidu.commonlib.common.ApiException;
import com.baidu.commonlib.common.iview.ApiRequestListener;
import com.baidu.commonlib.util.LogUtil;

/**
 * Base of the presenters that send through NetWorkManager; subclasses handle the results.
 */
public class BasePresenter implements ApiRequestListener {
    private static final String TAG = "BasePresenter";

    @Override
    public void onSuccess(int requestCode, String jsonStrData) {
        LogUtil.D(TAG, "onSuccess " + requestCode);
    }

    @Override
    public void onError(ApiException e) {
        LogUtil.E(TAG, "onError " + e.getCode() + " " + e.getErrMessage());
    }
}
