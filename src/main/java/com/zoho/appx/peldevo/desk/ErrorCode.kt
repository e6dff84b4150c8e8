package com.zoho.appx.peldevo.desk

/**
 * Reordering these constants changes their ordinals, which matters wherever ordinals are stored or
 * compared.
 */
enum class ErrorCode {
    /**
     * Request can't be service as no network is available
     */
    NO_NETWORK,

    SERVER_REQUEST_FAILED,

    FAILED_DB_ACTION,

    /**
     * Permission denied to execute the action
     */
    PERMISSION_DENIED,

    PRECONDITION_FAILED,

    /**
     * Data not found
     */
    NOT_FOUND,

    /**
     * Throttle limit exceeded
     */
    THROTTLE_LIMIT_EXCEEDED,

    FORBIDDEN_MOBILE_ACCESS
}
