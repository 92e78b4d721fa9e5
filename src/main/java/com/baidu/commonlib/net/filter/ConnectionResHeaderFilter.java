package com.baidu.commonlib.net.filter;

import com.baidu.commonlib.common.bean.ResHeader;
import com.baidu.commonlib.util.JacksonUtil;

import org.json.JSONObject;

/**
 * Reads the reply's header: an error header (status not 0) replaces the reply, else the reply
 * passes unchanged.
 */
public class ConnectionResHeaderFilter {
    public static Object doFilter(Object result) throws Exception {
        if (!(result instanceof String)) {
            return result;
        }
        JSONObject header = new JSONObject((String) result).optJSONObject("header");
        if (header != null && header.optInt("status", 0) != 0) {
            return JacksonUtil.str2Obj(header.toString(), ResHeader.class);
        }
        return result;
    }
}
