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
    }

}
