package com.baidu.commonlib.common.iview;

import com.baidu.commonlib.common.ApiException;

/**
 * Base view of the MVP screens: a presenter reports a finished request or an error through it.
 */
public interface IBaseView {
    void onSuccess(Object obj);

    void onError(ApiException e);
}
