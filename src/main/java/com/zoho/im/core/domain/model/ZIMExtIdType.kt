package com.zoho.im.core.domain.model

import kotlinx.serialization.Serializable

/** What an IM actor's external id is; decoding matches the constant name (e.g. "EMAIL"). */
@Serializable
enum class ZIMExtIdType {
    EMAIL,
    PHONE_NUMBER,
    USERNAME,
    UUID,
    UNKNOWN,
}
