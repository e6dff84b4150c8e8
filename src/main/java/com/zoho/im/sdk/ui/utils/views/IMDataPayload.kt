/*
 * Holds a display name, two private optional strings and an optional untyped map.
 */
package com.zoho.im.sdk.ui.utils.views

data class IMDataPayload(
    val displayName: String,
    private val value1: String?,
    private val value2: String?,
    val map: Map<*, *>?
)
