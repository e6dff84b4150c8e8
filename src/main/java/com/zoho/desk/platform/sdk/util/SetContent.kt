/*
 * Carries text to place in the editor and whether it is HTML.
 */
package com.zoho.desk.platform.sdk.util

internal data class SetContent(
        val content: String,
        val isHtml: Boolean,
) : WebViewCommand()
