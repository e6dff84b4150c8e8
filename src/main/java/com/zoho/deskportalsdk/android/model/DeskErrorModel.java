package com.zoho.deskportalsdk.android.model;

/**
 * An error code (101 no network, 102 request failed, 103 no data), its text, and the server's error body when there is one.
 */
public class DeskErrorModel {

    private int errorCode;
    private String errorMessage;
    private String message;

    public DeskErrorModel(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
