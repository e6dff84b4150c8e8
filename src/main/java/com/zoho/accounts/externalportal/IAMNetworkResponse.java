/*
 * Mutable result holder that NetworkingUtil.postFormWithHeaders fills in. It either carries parsed
 * JSON data with the OK code, or a failure code with the caught exception.
 */
package com.zoho.accounts.externalportal;

import okhttp3.Headers;

import org.json.JSONObject;

public class IAMNetworkResponse {
    private boolean success;
    private JSONObject data;
    /**
     * OK on success, and SSL_ERROR or NETWORK_ERROR on failure when set by postFormWithHeaders.
     */
    private IAMErrorCodes errorCode;
    private Exception exception;

    public void setHeaders(Headers headers) {
        this.headers = headers;
    }

    private Headers headers;

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public IAMErrorCodes getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(IAMErrorCodes errorCode) {
        this.errorCode = errorCode;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /**
     * True only when the response body parsed as JSON, whatever the HTTP status was.
     */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
