/*
 * Converts beans to JSON text and back through one shared Jackson ObjectMapper.
 */
package com.baidu.commonlib.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * JSON to and from beans; fields the bean lacks are ignored.
 */
public class JacksonUtil {
    /**
     * With FAIL_ON_UNKNOWN_PROPERTIES off, a reply with extra fields still maps, and those fields
     * are dropped.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static String obj2Str(Object obj) throws Exception {
        return MAPPER.writeValueAsString(obj);
    }

    public static <T> T str2Obj(String json, Class<T> clazz) throws IOException {
        return MAPPER.readValue(json, clazz);
    }
}
