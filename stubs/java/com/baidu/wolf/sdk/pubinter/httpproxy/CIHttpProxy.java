/*
 * Stand-in for the maker's wolf SDK (not published): the SDK's HTTP proxy. The app sends its own
 * requests with OkHttp, so init has nothing to set up.
 */
package com.baidu.wolf.sdk.pubinter.httpproxy;

public class CIHttpProxy {

    public void init(CIBuilder settings) {
    }
}
