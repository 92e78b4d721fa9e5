/*
 * Stand-in for the maker's wolf SDK (not published): the HTTP proxy module, which hands out the
 * proxy and a builder for its settings.
 */
package com.baidu.wolf.sdk.pubinter.httpproxy;

import android.content.Context;

public interface IHttpproxyModule {
    CIHttpProxy getHttpProxy();

    CIBuilder getBuilder(Context context);
}
