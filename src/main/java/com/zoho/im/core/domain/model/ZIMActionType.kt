/*
 * Action kinds; kotlinx serializes each by constant name, which value repeats.
 */
package com.zoho.im.core.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class ZIMActionType(private val value: String) {
    TRANSFER("TRANSFER"),
    REDIRECT_URL("REDIRECT_URL"),
    UNKNOWN("UNKNOWN"),
}
