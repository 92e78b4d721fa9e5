package com.baidu.commonlib.common.iview;

/**
 * Builds the request body sent for a call's params.
 */
public interface IRequestNetPre {
    String setRequestParams(String params);

    String getHeartServiceMethodsName();
}
