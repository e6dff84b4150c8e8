/*
 * Error value carrying a kind, a readable message and a numeric source code set by the mapper.
 */
package com.zoho.im.sdk.core.domain

/**
 * Domain Layer: IM error wrapper
 */
class IMError internal constructor(private val type: Type, val message: String, private val source: Int) {

    enum class Type { UNSUPPORTED_OPERATION, UNKNOWN_ERROR, NOT_FOUND }

    override fun toString(): String {
        return "IMError(type=$type, message=$message, source=$source)"
    }
}
