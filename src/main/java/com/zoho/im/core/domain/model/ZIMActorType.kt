package com.zoho.im.core.domain.model

import kotlinx.serialization.Serializable

/** Who an IM actor is; decoding matches the constant name (e.g. "AGENT"). */
@Serializable
enum class ZIMActorType {
    AGENT,
    BOT,
    END_USER,
    SYSTEM,
    UNKNOWN,
}
