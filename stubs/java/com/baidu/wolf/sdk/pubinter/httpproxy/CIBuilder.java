/*
 * Stand-in for the maker's wolf SDK (not published): the builder of the HTTP proxy's settings. The
 * app sends its own requests with OkHttp, so nothing reads the timeouts and build hands back the
 * builder.
 */
package com.baidu.wolf.sdk.pubinter.httpproxy;

public class CIBuilder {

    public void setConnectionTimeOut(int millis) {
    }

    public void setSocketTimeOut(int millis) {
    }

    public CIBuilder build() {
        return this;
    }
}
