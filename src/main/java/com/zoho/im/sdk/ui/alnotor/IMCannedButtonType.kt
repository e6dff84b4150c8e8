/*
 * Lists the button kinds for canned messages, plus an UNKNOWN value.
 */
package com.zoho.im.sdk.ui.alnotor

enum class IMCannedButtonType {
    QUICK_REPLY,
    URL,
    PHONE_NUMBER,
    UNKNOWN
}
