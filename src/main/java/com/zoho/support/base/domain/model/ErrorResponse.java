package com.zoho.support.base.domain.model;

import app.base.ErrorResult;

/**
 * The error that the list, data-source and progress callbacks of this package hand on: the same
 * error code, message and status code as {@link ErrorResult}, under the name those callbacks use.
 */
public class ErrorResponse extends ErrorResult {

    public ErrorResponse(ErrorCode errorCode) {
        super(errorCode);
    }

    public ErrorResponse(ErrorCode errorCode, String message) {
        super(errorCode, message);
    }

    public ErrorResponse(ErrorCode errorCode, String message, int code) {
        super(errorCode, message, code);
    }
}
