package com.zoho.im.core.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class ZIMMessageAction(private val value: String) {
    REDIRECT("redirect"),
    PREVIEW("preview"),
}
