package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;
import com.baidu.commonlib.common.Constants;

/**
 * Sub-requests sent together through the batch API.
 */
public class BatchRequest implements INonProguard {
    private Request[] requests;

    public Request[] getRequests() {
        return requests;
    }

    public void setRequests(Request[] requests) {
        this.requests = requests;
    }

    /**
     * Sets the service and method of the actions built without them (the home reports).
     */
    public static void inflateRequest(int action, Request request) {
        switch (action) {
            case 7:
            case 9:
            case 10:
                request.setService(Constants.REPORT_SERVICE_NAME);
                request.setMethod(Constants.REPORT_QUERY_METHOD_NAME);
                break;
            default:
                break;
        }
    }

    public static class Request implements INonProguard {
        /** The client's tag of this sub-request; its reply is parsed and reported under it. */
        public int action;
        private String service;
        private String method;
        private String params;

        public String getService() {
            return service;
        }

        public void setService(String service) {
            this.service = service;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public String getParams() {
            return params;
        }

        public void setParams(String params) {
            this.params = params;
        }
    }
}
