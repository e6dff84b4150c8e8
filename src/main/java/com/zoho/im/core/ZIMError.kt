package com.zoho.im.core

import com.zoho.im.core.base.domain.repository.ZIMDataSourceType

/**
 * Error description with its type, message and the data source it came from.
 */
class ZIMError(
    val type: TYPE,
    val message: String,
    val source: ZIMDataSourceType
) {
    /**
     * Defines the types of error.
     */
    enum class TYPE {
        /**
         * The operation is not supported
         */
        UNSUPPORTED_OPERATION,

        /**
         * An unknown error occurred.
         */
        UNKNOWN_ERROR,

        /**
         * The requested data is not found
         */
        NOT_FOUND
    }
}
