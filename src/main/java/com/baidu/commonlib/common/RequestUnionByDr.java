package com.baidu.commonlib.common;

import org.json.JSONObject;

/**
 * Envelope for the union gateway: the session header, and a body naming the service and method
 * with the request's params.
 */
public class RequestUnionByDr extends RequestDrWithNoMethod {
    private final String serviceName;
    private final String methodName;

    public RequestUnionByDr(String serviceName, String methodName) {
        this.serviceName = serviceName;
        this.methodName = methodName;
    }

    @Override
    protected JSONObject getBody(String params) {
        JSONObject object = new JSONObject();
        try {
            object.put("service", serviceName);
            object.put("method", methodName);
            object.put("params", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
