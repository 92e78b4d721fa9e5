/*
 * Stand-in for the wolf SDK's push API (com.baidu.wolf.sdk.pubinter.push), which no package registry
 * serves: the answer to a push API call.
 */
package com.baidu.wolf.sdk.pubinter.push;

public interface MessagePushListener {
    void onSuccess(Response response);

    void onError(Response response);
}
