/*
 * Holds two message actions; @SerialName makes serialized data use lowercase "redirect" and
 * "preview", matching each value.
 */
package com.zoho.im.core.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ZIMMessageAction(private val value: String) {
    @SerialName("redirect")
    REDIRECT("redirect"),

    @SerialName("preview")
    PREVIEW("preview"),
}
