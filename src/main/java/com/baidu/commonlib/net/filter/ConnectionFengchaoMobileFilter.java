/*
 * Anything other than a String is returned as it is. Strings are parsed by ApiResponseFactory with
 * the app context and the request tag.
 */
package com.baidu.commonlib.net.filter;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.net.ApiResponseFactory;

/**
 * Parses a reply's body by the request's tag.
 */
public class ConnectionFengchaoMobileFilter {
    public static Object doFilter(int requestTag, Object result) throws Exception {
        if (!(result instanceof String)) {
            return result;
        }
        return ApiResponseFactory.getResponseBody(DataManager.getInstance().getContext(), requestTag, (String) result);
    }
}
