/*
 * Stand-in for the maker's wolf SDK (not published): hands out the SDK's modules, one instance
 * each per process.
 */
package com.baidu.wolf.sdk.core;

import android.content.Context;

import com.baidu.wolf.sdk.pubinter.httpproxy.CIBuilder;
import com.baidu.wolf.sdk.pubinter.httpproxy.CIHttpProxy;
import com.baidu.wolf.sdk.pubinter.httpproxy.IHttpproxyModule;

public class ModuleProvider {
    private static ModuleProvider instance;
    private final CIHttpProxy httpProxy = new CIHttpProxy();
    private final PushModule pushModule = new PushModule();
    private final IHttpproxyModule httpProxyModule = new IHttpproxyModule() {
        @Override
        public CIHttpProxy getHttpProxy() {
            return httpProxy;
        }

        @Override
        public CIBuilder getBuilder(Context context) {
            return new CIBuilder();
        }
    };

    public static synchronized ModuleProvider getInstance(Context context) {
        if (instance == null) {
            instance = new ModuleProvider();
        }
        return instance;
    }

    public IHttpproxyModule getHttpProxyModule() {
        return httpProxyModule;
    }

    public PushModule getPushModule() {
        return pushModule;
    }
}
