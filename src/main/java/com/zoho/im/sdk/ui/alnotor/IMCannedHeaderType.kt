/*
 * Lists the header kinds for canned messages, plus an UNKNOWN value.
 */
package com.zoho.im.sdk.ui.alnotor

enum class IMCannedHeaderType {
    TEXT,
    IMAGE,
    VIDEO,
    DOCUMENT,
    UNKNOWN
}
