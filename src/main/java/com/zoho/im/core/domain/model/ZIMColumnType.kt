/*
 * Column content kinds with no attached value; kotlinx serializes each by its constant name.
 */
package com.zoho.im.core.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class ZIMColumnType {
    HTML,
    INPUT,
    IMAGE,
    SUBMIT,
    BUTTON,
    EMOJI,
    URL_BUTTON,
    CARD,
    TEXT,
    AUDIO,
    VIDEO,
    DOCUMENT,
    URL,
    UNKNOWN
}
