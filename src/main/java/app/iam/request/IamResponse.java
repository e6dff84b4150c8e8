/*
 * Mutable result holder with a success flag, an exception, a JSON body, an IAM error code and
 * OkHttp headers. Until a setter is called, each field keeps its Java default of false or null. No
 * setter checks the others, so a reader must test each field it needs rather than infer one field
 * from another.
 */
package app.iam.request;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;

import okhttp3.Headers;

import org.json.JSONObject;

public class IamResponse {
    private boolean success;
    private Exception exception;
    private JSONObject json;
    private IAMErrorCodes errorCode;
    private Headers headers;

    public Exception getException() {
        return exception;
    }

    public Headers getHeaders() {
        return headers;
    }

    public IAMErrorCodes getErrorCode() {
        return errorCode;
    }

    public JSONObject getJson() {
        return json;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public void setHeaders(Headers headers) {
        this.headers = headers;
    }

    public void setErrorCode(IAMErrorCodes errorCode) {
        this.errorCode = errorCode;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
