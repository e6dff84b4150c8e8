/*
 * Text roles in structured content: title, subtitle and description.
 */
package com.zoho.im.sdk.core.domain

enum class IMTextStyle {
    TITLE, SUB_TITLE, DESCRIPTION
}
