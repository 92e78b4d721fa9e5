package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

/**
 * Body of a gateway call: the service and method to run and their parameter JSON.
 */
public class ApiRequest implements INonProguard {
    private String serviceName;
    private String methodName;
    private String parameter;

    public ApiRequest(String serviceName, String methodName, String parameter) {
        this.serviceName = serviceName;
        this.methodName = methodName;
        this.parameter = parameter;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getParameter() {
        return parameter;
    }
}
