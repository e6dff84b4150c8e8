package com.zoho.securitysdk.pns;

/**
 * A failure of the push-notification crypto (key parsing, decryption), tagged with the error it
 * stands for.
 */
public class WMSSecurityException extends Exception {

    /** The security errors the crypto code reports. */
    public enum ErrorResponse {
        /** Decrypting the payload failed. */
        WMS_SEC_204,
        /** The key could not be decoded or built. */
        WMS_SEC_212
    }

    private final ErrorResponse errorResponse;

    public WMSSecurityException(ErrorResponse errorResponse, String message) {
        super(message);
        this.errorResponse = errorResponse;
    }

    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }
}
