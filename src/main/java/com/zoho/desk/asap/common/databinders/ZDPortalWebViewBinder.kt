/*
 * Binds HTML content to a platform WebView: it builds the stylesheet and script tags for the page
 * head, loads the content once the page finishes, and relays highlight, plain-text and cleanup
 * requests as JavaScript calls. initialize must run first, because every JavaScript call goes
 * through the handler it stores and is skipped while that handler is null. The layout direction
 * chosen in initialize is applied in onPageFinished through the setLayoutDir function that
 * getScriptContent defines. Dark-theme checks are made on each call, so the extra stylesheet,
 * scripts and calls follow the current theme.
 */
package com.zoho.desk.asap.common.databinders

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import androidx.core.text.TextUtilsCompat
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl
import com.zoho.desk.asap.common.utils.DeskCommonUtil
import com.zoho.desk.platform.binder.core.ZPlatformWebViewDataBridge
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnWebViewHandler
import org.json.JSONObject

class ZDPortalWebViewBinder(
    private val context: Context,
    private var content: String?,
    private val handleBlockQuote: Boolean = false,
    private val isEditable: Boolean = false,
    private val cssLink: String? = null,
    private val hint: Int? = null,
    private val onContentChange: (String) -> Unit = {},
    val onContentLoadedCallback: () -> Unit = {}
) : ZPlatformWebViewDataBridge {

    private var webViewHandler: ZPlatformOnWebViewHandler? = null

    // These callbacks are internal and are never invoked in this class. Each request method
    // replaces the stored callback, so only the callback from the most recent request is kept.
    internal var onContentChangeAfterTagRemoval: (String) -> Unit = { it -> }
    internal var plainTextCallback: ((String, String) -> Unit) = { _, _ -> }
    internal var totalWordCount: (Int, Int) -> Unit = { _, _ -> }

    internal var corrdinates: (Int, Int, String) -> Unit = { _, _, _ -> }

    // Starts as "ltr" and becomes "rtl" in initialize only when the app locale lays out right to
    // left.
    private var direction = "ltr"

    // Set by onPageFinished. Until then, getContentAfterTagRemoval runs onNoChange instead of
    // calling the page script.
    private var pageLoaded = false

    override fun shouldOverrideUrlLoading(request: WebResourceRequest?): Boolean {
        try {
            // Every link is opened by an outside viewer instead of inside the WebView.
            // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start it. If starting
            // fails, for example when no app can handle the URL, the decision falls back to the
            // default.
            val intent = Intent(Intent.ACTION_VIEW, request?.url)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            return super.shouldOverrideUrlLoading(request)
        }
    }

    override fun shouldOverrideUrlLoading(url: String?): Boolean {
        return super.shouldOverrideUrlLoading(url)
    }

    private fun isDarkThemeEnhancementAllowed(): Boolean {
        return DeskCommonUtil.getInstance().isDarkTheme()
    }

    fun getAsPlainText(text: String, onPlainTextFetched: (String, String) -> Unit) {
        this.plainTextCallback = onPlainTextFetched
        // JSONObject.quote turns the text into a JavaScript string literal, escaping quotes and
        // control characters. For example, He said "hi" becomes "He said \"hi\"".
        this.webViewHandler?.evaluateJavascript("javascript:getPlainText(" + JSONObject.quote(text) + ")")
    }
    fun getContentAfterTagRemoval(onContentChange: ((String) -> Unit) = {}, onNoChange: () -> Unit = {}) {
        // The cleanup script runs only in dark theme after the page has loaded. Otherwise the
        // caller is told at once that nothing changed.
        if (isDarkThemeEnhancementAllowed() && pageLoaded) {
            onContentChangeAfterTagRemoval = onContentChange
            webViewHandler?.evaluateJavascript("javascript:removeUnwantedClass()")
        }else{
            onNoChange()
        }
    }


    override fun getLinkContent(): String {
        // The custom stylesheet comes first, then the dark-theme sheet, then the base sheet. For
        // example, with no cssLink in light theme, only the base stylesheet link is returned.
        return (cssLink?.let {
            "<link type='text/css' rel='stylesheet' href='" + cssLink + "' />\n" } ?: "" ) +
                (if(isDarkThemeEnhancementAllowed()) "<link type='text/css' rel='stylesheet' href='file:///android_asset/css/webview_dark_theme.css' />\n" else "") +
                "<link type='text/css' rel='stylesheet' href='file:///android_asset/css/zdp_webview_style.css' />"
    }

    override fun getScriptContent(): String {
        // The plain-text script is always included. The dark-theme script is added only in dark
        // theme, and the block-quote script only when handleBlockQuote is set.
        return "<script>\n" +
                "function setLayoutDir(direction){\n" +
                "        rootDiv = document.getElementsByTagName(\"body\")[0];\n" +
                "        rootDiv.style.direction = direction;\n" +
                "        }\n" +
                "</script>\n" + "\n<script type='text/javascript' src='file:///android_asset/js/zdp_webview_plaintxt.js'></script>\n" +
                (if(isDarkThemeEnhancementAllowed())"<script type='text/javascript' src='file:///android_asset/js/webview_dark_theme.js'></script>\n" else "") +
                (if(handleBlockQuote) "<script type='text/javascript' src='file:///android_asset/js/zdp_webview_script.js'></script>" else "")
    }

    fun highLightText(
        contentToHighLight: String,
        enable: Boolean,
        callback: (Int, Int, String) -> Unit
    ) {
        corrdinates = callback
        webViewHandler?.evaluateJavascript(
            if (enable) "javascript:highlight(" + JSONObject.quote(contentToHighLight) + ")" else "javascript:removeHighLight(" + JSONObject.quote(
                contentToHighLight
            ) + ")"
        )
    }

    fun highLightWords(
        contentToHighLight: String,
        selectedIndex: Int,
        totalWords: (Int, Int) -> Unit
    ) {
        totalWordCount = totalWords
        webViewHandler?.evaluateJavascript(
            "javascript:highlightMatchedWords(" + JSONObject.quote(contentToHighLight) + "," + selectedIndex + ")"
        )
    }

    override fun initialize(webViewHandler: ZPlatformOnWebViewHandler) {
        this@ZDPortalWebViewBinder.webViewHandler = webViewHandler
        // hint is a string resource id, resolved through DeskCommonUtil.
        hint?.run {
            webViewHandler.setHint(
                DeskCommonUtil.getInstance().getString(context, hint))
        }
        DeskCommonUtil.getInstance().getLocale()?.let {
            direction =
                if (TextUtilsCompat.getLayoutDirectionFromLocale(it) == View.LAYOUT_DIRECTION_RTL) "rtl"
                else direction
        }
        // Zoom is turned off while the content is editable.
        webViewHandler.setZoomEnable(!isEditable)
        webViewHandler.setBaseURL(
            ZohoDeskAPIImpl.getDomainFromResponse(context))
        // The page reaches this binder through the JavaScript name "ThreadContent".
        webViewHandler.addJavascriptInterface(WebViewJsBridge(this), "ThreadContent")

    }

    override fun onContentChanged(content: String) {
        super.onContentChanged(content)
        try {
            var value = content.trim()
            // Repeatedly strips leading "&nbsp;", "<div><br></div>", "<div>&nbsp;" or "</div>" and
            // trims after each, so editor padding before the first text is dropped. Example: "
            // &nbsp; <div><br></div>Hi" becomes "Hi". If anything throws, the untrimmed content is
            // reported instead.
            while (value.indexOf("&nbsp;") == 0 || value.indexOf("<div><br></div>") == 0 ||
                value.indexOf("<div>&nbsp;") == 0 || value.indexOf("</div>") == 0
            ) {
                value = value.replaceFirst(
                    if (value.indexOf("&nbsp;") == 0) "&nbsp;" else if (value.indexOf("<div><br></div>") == 0) "<div><br></div>" else if (value.indexOf(
                            "</div>"
                        ) == 0
                    ) "</div>" else "<div>&nbsp;",
                    ""
                ).trim()
            }
            onContentChange(value)
        } catch (ignore: Exception) {
            onContentChange(content)
        }
    }

    override fun onContentLoaded() {
        super.onContentLoaded()
        // In dark theme the method returns after asking the page to improve readability, so
        // onContentLoadedCallback is not invoked here.
        removeExtraDiv()
        if(isDarkThemeEnhancementAllowed()){
            webViewHandler?.evaluateJavascript("javascript:enhanceReadabilityForDarkTheme()")
            return
        }
        onContentLoadedCallback()
    }

    override fun onFocusChange(hasFocus: Boolean) {
        super.onFocusChange(hasFocus)
    }

    override fun onPageFinished() {
        super.onPageFinished()
        pageLoaded = true
        // The direction set in initialize is applied now that the body element exists.
        webViewHandler?.evaluateJavascript("javascript:setLayoutDir('$direction')")
        if(isDarkThemeEnhancementAllowed()) {
            webViewHandler?.evaluateJavascript("javascript:hideTheContentUntilLoad()")
        }
        if (handleBlockQuote) {
            // In block-quote mode the page script receives the content, together with the
            // dark-theme flag as a true or false literal. Otherwise null content is loaded as an
            // empty string.
            webViewHandler?.evaluateJavascript(
                "javascript:setThreadContent(" + JSONObject.quote(content) + ", " + isDarkThemeEnhancementAllowed() + ")"
            )
        } else {
            webViewHandler?.setContent(content ?: "", true)
        }
    }

    fun removeExtraDiv() {
        webViewHandler?.evaluateJavascript("javascript:removeExtraAddedDiv()")
    }

    fun setBackGroundColor(color: String, isDark: Boolean) {
        webViewHandler?.evaluateJavascript(
            "javascript:setBackgroundColor(" + JSONObject.quote(color) + "," + isDark + ")"
        )
    }

    override fun shouldInterceptRequest(request: WebResourceRequest?): WebResourceResponse? {
        return super.shouldInterceptRequest(request)
    }

    fun updateContent(updatedContent: String) {
        // The new content is stored so that a later onPageFinished loads this content instead of
        // the old one.
        content = updatedContent
        webViewHandler?.setContent(updatedContent, true)
    }
}
