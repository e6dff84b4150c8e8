/*
 * Callback that stores a component listener as the container view's tag.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.sdk.ui.classic.webview.WebViewContainer
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener

internal class ContainerTagBinder(
    private val view: WebViewContainer
) : (ComponentListener) -> Unit {
    override fun invoke(listener: ComponentListener) {
        // Each call overwrites the previous tag.
        view.tag = listener
    }
}
