/*
 * Stand-in for the wolf SDK's push API (com.baidu.wolf.sdk.pubinter.push): what a push API call answers.
 */
package com.baidu.wolf.sdk.pubinter.push;

public class Response {
    private final String errorContent;
    private final String errorMsg;

    public Response(String errorContent, String errorMsg) {
        this.errorContent = errorContent;
        this.errorMsg = errorMsg;
    }

    public String getErrorContent() {
        return errorContent;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
