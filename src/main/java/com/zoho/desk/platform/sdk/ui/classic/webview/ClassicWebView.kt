package com.zoho.desk.platform.sdk.ui.classic.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import com.zoho.desk.platform.sdk.ui.classic.webview.listener.ZDWebViewListener
import com.zoho.desk.platform.sdk.ui.classic.webview.util.JavascriptCalls
import com.zoho.desk.platform.sdk.ui.classic.webview.util.JsDirection
import com.zoho.desk.platform.sdk.ui.classic.webview.util.ZDWebViewConfig
import org.json.JSONObject
import java.util.Locale

/**
 * Runs a script in the web view's page; a result, if any, is dropped.
 */
internal fun evaluateJavascript(webView: WebView, script: String) {
    webView.evaluateJavascript(script, null)
}

/**
 * The platform's rich text web view: an editor page whose look and content are set through the
 * page's script functions (JsDirection). Until the page has finished loading, every attribute is
 * kept in pendingAttributes, and ContentWebViewClient applies them once it has.
 */
@SuppressLint("SetJavaScriptEnabled")
class ClassicWebView(context: Context) : WebView(context) {

    var webViewListener: ZDWebViewListener? = null

    /** Attributes set before the page finished loading. */
    var pendingAttributes = ZDWebViewConfig()

    var onPageFinished = false

    /** Whether the content changed before the page reported it loaded. */
    var contentChanged = false

    var scrolledToStart = true
    var scrolledToEnd = true

    private var locale: Locale? = null

    /** The text direction of the page, from the locale: "rtl" or "ltr". */
    val direction: String
        get() = if (TextUtils.getLayoutDirectionFromLocale(locale ?: Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) "rtl" else "ltr"

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = ContentWebViewClient(this)
        addJavascriptInterface(JsBridge(this), BRIDGE_NAME)
        isVerticalScrollBarEnabled = false
        setBackgroundColor(Color.TRANSPARENT)
    }

    fun setLocale(locale: Locale?) {
        this.locale = locale
        if (onPageFinished) call(JsDirection.SET_DIRECTION, JSONObject.quote(direction))
    }

    /**
     * Loads the editor page with the binder's script and link (style sheet) markup, relative to
     * the base URL set so far.
     */
    fun loadContent(scriptContent: String?, linkContent: String?) {
        onPageFinished = false
        val page = PAGE_TEMPLATE
            .replace(LINK_PLACEHOLDER, linkContent.orEmpty())
            .replace(SCRIPT_PLACEHOLDER, scriptContent.orEmpty())
        loadDataWithBaseURL(pendingAttributes.baseUrl, page, "text/html", "utf-8", null)
    }

    fun setBaseUrl(url: String) {
        pendingAttributes.baseUrl = url
        if (onPageFinished) call(JsDirection.SET_BASE_URL, JSONObject.quote(url))
    }

    fun setTextColor(color: Int) {
        pendingAttributes.textColor = color
        if (onPageFinished) call(JsDirection.SET_TEXT_COLOR, JSONObject.quote(color.toCssColor()))
    }

    /** The text size in pixels. */
    fun setTextSize(size: Int) {
        pendingAttributes.textSize = size
        if (onPageFinished) call(JsDirection.SET_TEXT_SIZE, size / resources.displayMetrics.density)
    }

    /** The line height in pixels. */
    fun setLineHeight(lineHeight: Float) {
        pendingAttributes.lineHeight = lineHeight
        if (onPageFinished) call(JsDirection.SET_LINE_HEIGHT, lineHeight / resources.displayMetrics.density)
    }

    fun setBgColor(color: Int) {
        pendingAttributes.backgroundColor = color
        if (onPageFinished) call(JsDirection.SET_BACKGROUND_COLOR, JSONObject.quote(color.toCssColor()))
    }

    fun setText(content: String?, isHtml: Boolean) {
        pendingAttributes.content = content to isHtml
        if (onPageFinished) call(JsDirection.SET_CONTENT, JSONObject.quote(content.orEmpty()), isHtml)
    }

    /** Replaces the content; isHtml tells whether it is markup or plain text. */
    fun setContent(content: String, isHtml: Boolean) {
        setText(content, isHtml)
    }

    fun setIsEditable(isEditable: Boolean) {
        pendingAttributes.isEditable = isEditable
        if (onPageFinished) call(JsDirection.SET_EDITABLE, isEditable)
    }

    fun setHint(hint: String) {
        pendingAttributes.hint = hint
        if (onPageFinished) call(JsDirection.SET_HINT, JSONObject.quote(hint))
    }

    /** Whether a scroll that reaches the right or the left edge is handed to the parent. */
    fun setScrollEdges(canScrollRight: Boolean, canScrollLeft: Boolean) {
        pendingAttributes.transferScrollToParent = canScrollRight to canScrollLeft
    }

    fun setZoomEnable(enable: Boolean) {
        pendingAttributes.enableZoom = enable
        settings.setSupportZoom(enable)
        settings.builtInZoomControls = enable
        settings.displayZoomControls = false
    }

    fun setClipboardDisabled(disabled: Boolean) {
        pendingAttributes.clipboardDisabled = disabled
    }

    /**
     * Keeps the caret visible: value is the caret's bottom in the page, in CSS pixels, and the
     * parents are asked to show that line.
     */
    fun setZoomScale(value: Float) {
        val bottom = (value * resources.displayMetrics.density).toInt()
        val lineHeight = (pendingAttributes.lineHeight ?: (24 * resources.displayMetrics.density)).toInt()
        requestRectangleOnScreen(Rect(0, (bottom - lineHeight).coerceAtLeast(0), width, bottom), false)
    }

    @Suppress("UNCHECKED_CAST")
    fun getContent(resultCallback: ValueCallback<*>) {
        evaluateJavascript(JavascriptCalls.buildJavascriptCall(JsDirection.GET_CONTENT).removePrefix("javascript:"), resultCallback as ValueCallback<String>)
    }

    @Suppress("UNCHECKED_CAST")
    fun getPlainText(resultCallback: ValueCallback<*>) {
        evaluateJavascript(JavascriptCalls.buildJavascriptCall(JsDirection.GET_PLAIN_TEXT).removePrefix("javascript:"), resultCallback as ValueCallback<String>)
    }

    /** Puts the caret at the end of the content. */
    fun focusEditor() {
        if (onPageFinished) call(JsDirection.FOCUS_EDITOR)
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        // At an edge that may hand over, the parent takes the next move.
        val (toRight, toLeft) = pendingAttributes.transferScrollToParent ?: return
        if (clampedX && ((scrollX > 0 && toRight) || (scrollX == 0 && toLeft))) {
            parent?.requestDisallowInterceptTouchEvent(false)
        }
    }

    private fun call(method: JsDirection, vararg params: Any) {
        evaluateJavascript(this, JavascriptCalls.buildJavascriptCall(method, *params))
    }

    private fun Int.toCssColor(): String =
        "rgba(${Color.red(this)},${Color.green(this)},${Color.blue(this)},${Color.alpha(this) / 255f})"

    private companion object {
        const val BRIDGE_NAME = "ZPlatformBridge"
        const val LINK_PLACEHOLDER = "{{link}}"
        const val SCRIPT_PLACEHOLDER = "{{script}}"

        /** The editor page; its functions are named as the JsDirection entries. */
        val PAGE_TEMPLATE = """
<!DOCTYPE html>
<html>
<head>
<meta name="viewport" content="width=device-width, initial-scale=1">
<style>
html, body { margin: 0; padding: 0; word-wrap: break-word; }
#editor { min-height: 100%; outline: none; }
#editor:empty:before { content: attr(placeholder); opacity: 0.5; }
</style>
{{link}}
</head>
<body>
<div id="editor"></div>
<script>
var editor = document.getElementById('editor');
function caretBottom() {
  var selection = window.getSelection();
  if (selection.rangeCount > 0) {
    var rect = selection.getRangeAt(0).getBoundingClientRect();
    if (rect.bottom > 0) return String(rect.bottom + window.scrollY);
  }
  return String(editor.getBoundingClientRect().bottom + window.scrollY);
}
function SET_DIRECTION(direction) { document.body.dir = direction; }
function SET_BASE_URL(url) {
  var base = document.querySelector('base') || document.head.appendChild(document.createElement('base'));
  base.href = url;
}
function SET_CONTENT(content, isHtml) {
  if (isHtml) { editor.innerHTML = content; } else { editor.innerText = content; }
  $BRIDGE_NAME.onContentLoaded(editor.innerHTML);
}
function SET_TEXT_COLOR(color) { document.body.style.color = color; }
function SET_TEXT_SIZE(size) { document.body.style.fontSize = size + 'px'; }
function SET_LINE_HEIGHT(height) { document.body.style.lineHeight = height + 'px'; }
function SET_BACKGROUND_COLOR(color) { document.body.style.backgroundColor = color; }
function SET_EDITABLE(editable) { editor.contentEditable = editable ? 'true' : 'false'; }
function SET_HINT(hint) { editor.setAttribute('placeholder', hint); }
function GET_CONTENT() { return editor.innerHTML; }
function GET_PLAIN_TEXT() { return editor.innerText; }
function FOCUS_EDITOR() {
  editor.focus();
  var range = document.createRange();
  range.selectNodeContents(editor);
  range.collapse(false);
  var selection = window.getSelection();
  selection.removeAllRanges();
  selection.addRange(range);
}
editor.addEventListener('input', function() { $BRIDGE_NAME.onContentChanged(editor.innerHTML); });
editor.addEventListener('focus', function() { $BRIDGE_NAME.onFocusChange('true', caretBottom()); });
editor.addEventListener('blur', function() { $BRIDGE_NAME.onFocusChange('false', null); });
editor.addEventListener('keyup', function() { $BRIDGE_NAME.onKeyUp(caretBottom()); });
window.addEventListener('scroll', function() {
  $BRIDGE_NAME.onScrollFinished(window.scrollY <= 0,
    window.innerHeight + window.scrollY >= document.body.scrollHeight);
});
</script>
{{script}}
</body>
</html>
""".trimIndent()
    }
}
