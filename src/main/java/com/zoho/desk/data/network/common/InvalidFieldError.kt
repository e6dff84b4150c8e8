/*
 * Pairs a field name with an error type string; both are required when decoding.
 */
package com.zoho.desk.data.network.common

import kotlinx.serialization.Serializable

@Serializable
internal data class InvalidFieldError(
    val fieldName: String,
    val errorType: String,
) {
    enum class ErrorType {
        INVALID,
        DUPLICATE,
        MISSING,
    }
}
