/*
 * Marks a message as incoming or outgoing, serialized as lowercase "in" or "out".
 */
package com.zoho.im.core.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ZIMMessageDirection(private val value: String) {
    @SerialName("in")
    IN("in"),

    @SerialName("out")
    OUT("out"),
}
