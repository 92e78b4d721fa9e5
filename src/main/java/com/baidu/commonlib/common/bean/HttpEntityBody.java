/*
 * Adapts an Apache HttpEntity to OkHttp: length and bytes are forwarded to the entity, and the
 * content type is parsed from the given string.
 */
package com.baidu.commonlib.common.bean;

import org.apache.http.HttpEntity;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * An HttpEntity sent as an OkHttp request body.
 */
public class HttpEntityBody extends RequestBody {
    private final HttpEntity entity;
    private final String contentType;

    public HttpEntityBody(HttpEntity entity, String contentType) {
        this.entity = entity;
        this.contentType = contentType;
    }

    @Override
    public MediaType contentType() {
        // MediaType.parse returns null for a string it cannot parse; the body then carries no
        // content type.
        return MediaType.parse(contentType);
    }

    @Override
    public long contentLength() {
        return entity.getContentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        entity.writeTo(sink.outputStream());
    }
}
