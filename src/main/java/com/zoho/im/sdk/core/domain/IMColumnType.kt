/*
 * Content types a layout column can hold, with UNKNOWN as the catch-all.
 */
package com.zoho.im.sdk.core.domain

enum class IMColumnType {
    HTML, INPUT, IMAGE, SUBMIT, BUTTON, EMOJI, URL_BUTTON, CARD, TEXT, AUDIO, VIDEO, DOCUMENT, URL, UNKNOWN
}
