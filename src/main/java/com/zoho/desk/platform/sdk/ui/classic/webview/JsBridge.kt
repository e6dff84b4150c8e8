package com.zoho.desk.platform.sdk.ui.classic.webview

import android.webkit.JavascriptInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.zoho.desk.platform.sdk.ui.util.runAfterDelay

/**
 * JavaScript Bridge class that enables communication between the WebView's JavaScript environment
 * and native Android code.
 *
 * This class provides methods that can be called from JavaScript using the WebView's
 * JavaScript interface mechanism. Each method is annotated with `@JavascriptInterface`
 * to be accessible from the WebView.
 *
 * The methods handle events from the page's JavaScript, processing callbacks related to
 * content loading and editing, focus, key and scroll events.
 *
 * @property webView The ClassicWebView instance that this bridge is associated with
 *
 * @see android.webkit.JavascriptInterface
 */
internal class JsBridge(private val webView: ClassicWebView) {

    /**
     * Called from JavaScript when content is loaded in the web view.
     *
     * Initiates a ContentLoadedAction with the provided content after a short delay.
     *
     * **Note:** The `@JavascriptInterface` annotation allows this method to be called from JavaScript code.
     *
     * @param content The loaded content.
     */
    @JavascriptInterface
    fun onContentLoaded(content: String) {
        val action = ContentLoadedAction(webView, content)
        // The loaded event is handled after 150 ms. The action reads contentChanged only when it
        // runs, so changes made during the delay are included.
        runAfterDelay(150L) { action.invoke() }
    }

    /**
     * Called from JavaScript when content changed in the webview.
     *
     * Initiates a ContentChangedAction with the provided content.
     *
     * @param content The changed content.
     */
    @JavascriptInterface
    fun onContentChanged(content: String) {
        val action = ContentChangedAction(webView, content)
        // WebView calls bridge methods on a background thread, so each action is moved to the main
        // thread before it touches the view. Each call gets a new scope that nothing cancels, so
        // the action runs even if the view is gone.
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch {
            action.invoke()
        }
    }

    /**
     * Called from JavaScript when content focus changes in the webview with height.
     *
     * @param hasFocus Whether the content has focus ("true" or "false").
     * @param value The scroll height of the content.
     */
    @JavascriptInterface
    fun onFocusChange(hasFocus: String, value: String?) {
        val action = FocusChangeAction(hasFocus, webView, value)
        // The action is handed off to the main thread in the same way as onContentChanged.
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch {
            action.invoke()
        }
    }

    /**
     * Called from JavaScript when key press action happens in the webview.
     */
    @JavascriptInterface
    fun onKeyUp(keyText: String?) {
        val action = KeyUpAction(webView, keyText)
        // The action is handed off to the main thread in the same way as onContentChanged.
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch {
            action.invoke()
        }
    }

    /**
     * Called from JavaScript when scroll operation finishes in the web view.
     * Initiates a ScrollFinishedAction with the provided scroll state.
     * @param scrolledToStart Indicates if the web view scrolled to the top/start
     * @param scrolledToEnd Indicates if the web view scrolled to the bottom/end
     */
    @JavascriptInterface
    fun onScrollFinished(scrolledToStart: Boolean, scrolledToEnd: Boolean) {
        val action = ScrollFinishedAction(webView, scrolledToStart, scrolledToEnd)
        // The action is handed off to the main thread in the same way as onContentChanged.
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch {
            action.invoke()
        }
    }
}
