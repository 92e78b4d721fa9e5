/*
 * Bean pairing a session Header with a body of any type for serialization.
 */
package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

/**
 * A JSON request: the session header and the body.
 */
public class JsonEnvelop implements INonProguard {
    private Header header;
    private Object body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    @Override
    public String toString() {
        // Only the header's user name is printed, so logging an envelope leaves out the password
        // and token.
        return "JsonEnvelop{header=" + (header == null ? null : header.username) + ", body=" + body + "}";
    }
}
