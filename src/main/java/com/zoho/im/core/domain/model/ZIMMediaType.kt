/*
 * Names four media kinds, each serialized under its uppercase constant name, like IMAGE.
 */
package com.zoho.im.core.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class ZIMMediaType(private val value: String) {
    IMAGE("IMAGE"),
    AUDIO("AUDIO"),
    VIDEO("VIDEO"),
    DOCUMENT("DOCUMENT"),
}
