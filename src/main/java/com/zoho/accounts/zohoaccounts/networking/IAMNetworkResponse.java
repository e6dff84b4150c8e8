/*
 * Holds the outcome of NetworkingUtil's blocking form POST. On success the flag is true, the
 * parsed JSON object is set and the code is OK. On failure the flag is false, the caught exception
 * is set and the code is SSL_ERROR or NETWORK_ERROR.
 */
package com.zoho.accounts.zohoaccounts.networking;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;

import org.json.JSONObject;

/**
 * The IAMNetworkResponse wrapper class to get response from the Okhttp client.
 *
 * @see NetworkingUtil#post
 */
public class IAMNetworkResponse {

    private IAMErrorCodes iamErrorCodes;
    /**
     * Reflects whether a JSON body was read and parsed, not the HTTP status code.
     */
    private boolean success;
    private JSONObject response;
    private Exception exception;

    public IAMErrorCodes getIamErrorCodes() {
        return iamErrorCodes;
    }

    public void setIamErrorCodes(IAMErrorCodes iamErrorCodes) {
        this.iamErrorCodes = iamErrorCodes;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public JSONObject getResponse() {
        return response;
    }

    public void setResponse(JSONObject response) {
        this.response = response;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
