package com.baidu.wolf.sdk.pubinter.httpproxy;

/**
 * Stand-in for the maker's wolf SDK (not published): the SDK's HTTP proxy. It keeps the settings
 * it is initialised with; the app itself sends its requests with OkHttp.
 */
public class CIHttpProxy {
    private CIBuilder.Config config;

    public void init(CIBuilder.Config config) {
        this.config = config;
    }

    public CIBuilder.Config getConfig() {
        return config;
    }
}
