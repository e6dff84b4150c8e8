package com.zoho.support.network;

public class APIException extends Exception {

    private String detail = null;

    private int errorCode = 1;

    public APIException(String msg, String detail) {
        super(msg);
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }

    public APIException(String msg, int errorCode) {
        super(msg);
        // The numeric code is kept as detail text, so 404 makes getDetail() return "404".
        this.detail = String.valueOf(errorCode);
        this.errorCode = errorCode;
    }

    /** The detail of a failure for want of a network. */
    public static final String NETWORK_UNAVAILABLE = "NETWORK_UNAVAILABLE";

    /** The numeric code: the detail when it is a number, else the one given (1 by default). */
    public int getErrorCode() {
        if (detail != null) {
            try {
                return Integer.parseInt(detail);
            } catch (NumberFormatException ignored) {
            }
        }
        return errorCode;
    }

    /** The request failed because there was no network. */
    public boolean isNetworkError() {
        return NETWORK_UNAVAILABLE.equals(detail);
    }

    /** The exception for an error of the data layer: its message, with its code's name as the detail. */
    public static APIException from(app.base.ErrorResult error) {
        if (error == null) return new APIException("", "");
        String detail = error.errorCode == com.zoho.support.base.domain.model.ErrorCode.NETWORK_UNAVAILABLE
                ? NETWORK_UNAVAILABLE
                : (error.errorCode != null ? error.errorCode.name() : String.valueOf(error.code));
        return new APIException(error.message != null ? error.message : "", detail);
    }

}
