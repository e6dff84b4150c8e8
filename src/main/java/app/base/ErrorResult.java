/*
 * Carries a failure back to callbacks as an error code with an optional message and numeric code;
 * each constructor fills only what it takes, so message stays null and code 0.
 */
package app.base;

import com.zoho.support.base.domain.model.ErrorCode;

public class ErrorResult {
    public ErrorCode errorCode;
    public String message;
    public int code;

    public ErrorResult(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "ErrorCode = " + this.errorCode + " ,  Message = " + this.message;
    }

    public ErrorResult(ErrorCode errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public ErrorResult(ErrorCode errorCode, String message, int code) {
        this.errorCode = errorCode;
        this.message = message;
        this.code = code;
    }
}
