/*
 * Relays content edits and load completion from a web view input to the input action bridge, keyed
 * by record id and item key.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.webview.listener.ZDWebViewListener

// Callback class for WebView content changes
internal class InputWebViewListener(
    private val componentListener: ComponentBindingState?,
    private val recordId: String,
    private val itemKey: String
) : ZDWebViewListener {
    override fun onPageFinished() {
        // No action needed when the page finishes
    }

    override fun onContentChanged(content: String) {
        // The interface's default handling runs first; a null listener or bridge then drops the
        // text change.
        super.onContentChanged(content)
        componentListener?.inputActionBridge?.onTextChange(recordId, itemKey, content)
    }

    override fun onContentLoaded() {
        componentListener?.inputActionBridge?.onWebContentLoaded(recordId, itemKey)
    }

}
