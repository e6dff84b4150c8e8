/*
 * Runs web view commands from a flow against a ClassicWebView that must be the first child of the
 * fragment's containerWrapper. If the container is empty or that child is another kind of view,
 * the command is dropped. Each command maps to one call that passes its fields, and ZoomReset
 * reloads the view.
 */
package com.zoho.desk.platform.sdk.v2.ui.fragment

import android.webkit.ValueCallback
import androidx.core.view.get
import com.zoho.desk.platform.sdk.ui.classic.webview.ClassicWebView
import com.zoho.desk.platform.sdk.util.AddJavascriptInterface
import com.zoho.desk.platform.sdk.util.EvaluateJavascript
import com.zoho.desk.platform.sdk.util.GetContent
import com.zoho.desk.platform.sdk.util.GetPlainText
import com.zoho.desk.platform.sdk.util.LoadBaseUrl
import com.zoho.desk.platform.sdk.util.SetContent
import com.zoho.desk.platform.sdk.util.SetHint
import com.zoho.desk.platform.sdk.util.SetZoomEnable
import com.zoho.desk.platform.sdk.util.WebViewCommand
import com.zoho.desk.platform.sdk.util.ZoomReset
import kotlinx.coroutines.flow.FlowCollector

internal class WebViewEventCollector(private val fragment: PlatformFragment) : FlowCollector<WebViewCommand> {
    /**
     * The suppression covers casting EvaluateJavascript's resultCallback to a
     * ValueCallback<String> for the web view.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(event: WebViewCommand) {
        (fragment.containerWrapper.takeIf { it.childCount > 0 }?.get(0) as? ClassicWebView)?.let {
            // Command types without a branch here fall through this when statement and are
            // ignored.
            when (event) {
                is ZoomReset -> it.reload()

                is LoadBaseUrl -> it.setBaseUrl(event.url)

                is AddJavascriptInterface -> it.addJavascriptInterface(event.javascriptInterface, event.name)

                is EvaluateJavascript -> it.evaluateJavascript(event.script, event.resultCallback as ValueCallback<String>?)

                is GetContent -> it.getContent(event.resultCallback)

                is GetPlainText -> it.getPlainText(event.resultCallback)

                is SetContent -> it.setContent(event.content, event.isHtml)

                is SetHint -> it.setHint(event.hint)

                is SetZoomEnable -> it.setZoomEnable(event.isZoomEnable)
            }
        }
    }
}
