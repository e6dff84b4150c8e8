/*
 * Converts a ZIMError into an IMError by copying the message, mapping each error kind to the
 * IMError kind of the same name, and translating the data source into an integer.
 */
package com.zoho.im.sdk.core.domain

import com.zoho.im.core.ZIMError
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType

/**
 * Maps ZIMError to IMError
 */
fun ZIMError.toIMError(): IMError {
    return IMError(
        type = when (this.type) {
            ZIMError.TYPE.UNSUPPORTED_OPERATION -> IMError.Type.UNSUPPORTED_OPERATION
            ZIMError.TYPE.UNKNOWN_ERROR -> IMError.Type.UNKNOWN_ERROR
            ZIMError.TYPE.NOT_FOUND -> IMError.Type.NOT_FOUND
        },
        message = this.message,
        source = when (this.source) {
            // REMOTE becomes 0 and LOCAL becomes 1, and any other source falls through to 4.
            ZIMDataSourceType.REMOTE -> 0
            ZIMDataSourceType.LOCAL -> 1
            else -> 4
        }
    )
}
