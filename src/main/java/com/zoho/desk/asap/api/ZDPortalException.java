package com.zoho.desk.asap.api;

/**
 * The error that portal API calls hand to their callbacks: an error code (101 no network,
 * 103 parse error, 104 no data, 105 missing file, 106 server error, 107 captcha error,
 * 403 not authenticated) and a message. Built with a message alone, the code is 0.
 */
public class ZDPortalException extends Exception {

    private final int errorCode;
    private final String errorMsg;

    public ZDPortalException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public ZDPortalException(String errorMsg) {
        this(0, errorMsg);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
