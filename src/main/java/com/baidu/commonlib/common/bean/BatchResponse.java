/*
 * Getters and setters let a JSON library fill each entry's status, header and untyped data. The
 * data stays an Object, so the caller converts it to the type of its sub-request.
 */
package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

/**
 * Reply of the batch API: one response per sub-request, in the same order.
 */
public class BatchResponse implements INonProguard {
    private Response[] response;

    public Response[] getResponse() {
        return response;
    }

    public void setResponse(Response[] response) {
        this.response = response;
    }

    public static class Response implements INonProguard {
        private int status;
        private ResHeader header;
        /**
         * Untyped because each sub-request's reply has its own shape.
         */
        private Object data;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public ResHeader getHeader() {
            return header;
        }

        public void setHeader(ResHeader header) {
            this.header = header;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }
}
