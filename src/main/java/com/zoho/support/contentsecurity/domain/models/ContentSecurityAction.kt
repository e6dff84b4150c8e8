/*
 * The two content security actions, MASK and REDACT.
 */
package com.zoho.support.contentsecurity.domain.models

enum class ContentSecurityAction {
    MASK, REDACT
}
