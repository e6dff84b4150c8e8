/*
 * Holds one filter's name, display name, private search hint, current selection and ViewFactory.
 */
package com.zoho.im.sdk.ui.utils.views

import app.chat.ui.ViewFactory

data class TemplateFilter(
    val filterName: String,
    val defaultDisplayName: String,
    private val searchHint: String,
    var selectedObj: IMDataPayload?,
    val filterInterface: ViewFactory
)
