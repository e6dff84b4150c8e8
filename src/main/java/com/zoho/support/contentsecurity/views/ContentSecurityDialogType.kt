/*
 * Lists the kinds of confirmation ContentSecurityAlertDialog can show.
 */
package com.zoho.support.contentsecurity.views

enum class ContentSecurityDialogType {
    VIEW,
    UNMASK,
    MASK,
    REDACT,
    DISCARD,
    CLEAR,
    REMOVE,
}
