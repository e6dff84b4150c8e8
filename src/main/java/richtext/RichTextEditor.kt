/*
 * Wraps a WebView that hosts a JavaScript rich-text editor, turning Kotlin calls into script calls
 * and script events back into Kotlin callbacks. Formatting and content methods build a call
 * string, wrapping any arguments in a JSON object, and run it with evaluateJavascript. The page
 * reports state through JsBridge, which is registered under RTE_INTERFACE at construction. Each
 * bridge method hops to the main dispatcher before reaching the EditorCallbacks set by
 * setRTECallbacks. Events that arrive before a listener is set are dropped.
 */
package richtext

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.zoho.richtexteditor.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Takes the two-argument constructor used for layout inflation; subclasses must be created with
 * AttributeSet.
 */
abstract class RichTextEditor(context: Context, attrs: AttributeSet): WebView(context, attrs) {

    companion object {
        private const val INTERFACE_NAME_JS = "RTE_INTERFACE"
    }

    interface EditorCallbacks {
        fun onEnterKeyPressed()
        fun onCursorPositionChanged(x: Float, y: Float)
        fun onBackPressed()
        fun onNoSelection(message: String)
        fun onHtmlContentFetched(html: String)
        fun onRteOptionStateUpdated(state: RTEOptionState)
        fun onContentRetrieved(html: String)
        fun onDocumentReady()
    }


    /**
     * Stays null until setRTECallbacks runs; every dispatch uses a safe call, so events before
     * that point are silently ignored.
     */
    private var callbacks: EditorCallbacks? = null

    init {
        // Must be enabled before any evaluateJavascript call or bridge event can work.
        settings.javaScriptEnabled = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33, dark rendering is left to the WebView's algorithmic darkening instead
            // of the compat force-dark switch below.
            settings.isAlgorithmicDarkeningAllowed = true
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Older WebViews: follow the system night mode through the compat force-dark setting
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                // The mask keeps only the night bits of uiMode, so other uiMode flags do not
                // affect the match.
                when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                    // An undefined night mode is treated as light.
                    Configuration.UI_MODE_NIGHT_UNDEFINED, Configuration.UI_MODE_NIGHT_NO ->
                        WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_OFF)

                    Configuration.UI_MODE_NIGHT_YES ->
                        WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_ON)
                }
            }
        }

        // Page scripts reach JsBridge as RTE_INTERFACE.methodName(...); only its
        // @JavascriptInterface methods are exposed.
        addJavascriptInterface(JsBridge(), INTERFACE_NAME_JS)
    }


    fun alignCenter() = evaluateJavascript("alignCenter()", null)

    fun alignJustified() = evaluateJavascript("alignJustified()", null)

    fun alignLeft() = evaluateJavascript("alignLeft()", null)

    fun alignRight() = evaluateJavascript("alignRight()", null)

    fun bold() = evaluateJavascript("bold()", null)

    /**
     * No result handler is passed, so any value the script returns is discarded here.
     */
    open fun getHtml() = evaluateJavascript("getHtml()", null)

    fun clearFormatting() = evaluateJavascript("clearFormatting()", null)

    /**
     * Declared final so subclasses cannot change how the bridge is registered during init.
     */
    final override fun addJavascriptInterface(obj: Any, name: String) {
        super.addJavascriptInterface(obj, name)
    }

    fun focus() = evaluateJavascript("focus()", null)

    fun requestCursorPosition(callback: (yPosition: Float?) -> Unit) {
        // Runs asynchronously; the lambda receives the script's return value encoded as a JSON
        // string.
        evaluateJavascript("getCursorPosition()") { result ->
            notifyCursorY(callback, result)
        }
    }

    fun indent() = evaluateJavascript("indent()", null)

    fun insertHtml(htmlContent: String) {
        val payload = JSONObject().apply {
            put("htmlContent", htmlContent)
        }
        // JSONObject.toString emits a quoted, escaped object literal, so markup with quotes or
        // newlines reaches the script as a string field and is never spliced in as code.
        evaluateJavascript("insertHtml($payload)", null)
    }

    fun insertText(text: String) {
        val payload = JSONObject().apply {
            put("text", text)
        }
        evaluateJavascript("insertText($payload)", null)
    }

    fun italic() = evaluateJavascript("italic()", null)

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        // Fires only on ACTION_UP, so one back press gives one callback. The event still goes on
        // to super afterwards, so normal IME handling continues.
        if(event != null && event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP ) {
            callbacks?.onBackPressed()
        }
        return super.onKeyPreIme(keyCode, event)
    }

    fun orderedList() = evaluateJavascript("orderedList()", null)

    fun outdent() = evaluateJavascript("outdent()", null)

    fun strikeThrough() = evaluateJavascript("strikeThrough()", null)

    fun subScript() = evaluateJavascript("subScript()", null)

    fun setCaret(cursorPosition: Int) {
        val payLoad = JSONObject().apply {
            put("cursorPosition", cursorPosition)
        }
        evaluateJavascript("setCaret($payLoad)", null)
    }

    fun setFontColor(fontColor: String) {
        val fontPayLoad  = JSONObject().apply{
            put("fontColor", fontColor)
        }
        evaluateJavascript("setFontColor($fontPayLoad)", null)
    }

    fun setFontSize(fontSize: Int) {
        val fontPayLoad = JSONObject().apply {
            // The size goes over as a string, so 14 becomes {"fontSize":"14"}.
            put("fontSize", fontSize.toString())
        }
        evaluateJavascript("setFontSize($fontPayLoad)", null)
    }

    fun setHighlightColor(highlightColor: String) {
        val highlightPayLoad= JSONObject().apply {
            put("highlightColor", highlightColor)
        }
        // The script function is named setTextHighlightColor, not setHighlightColor.
        evaluateJavascript("setTextHighlightColor($highlightPayLoad)", null)
    }

    fun setRTECallbacks(rteCallbacks: EditorCallbacks) {
        callbacks = rteCallbacks
    }

    fun superScript() = evaluateJavascript("superScript()", null)

    fun unOrderedList() = evaluateJavascript("unOrderedList()", null)

    fun underline() = evaluateJavascript("underline()", null)

    open fun setHtml(htmlContent: String) {
        val payLoad = JSONObject().apply {
            put("htmlContent", htmlContent)
        }
        evaluateJavascript("setHtml($payLoad)", null)
    }

    // The script result is a JSON string; a missing position comes back as "null"
    private fun notifyCursorY(callback: (Float?) -> Unit, result: String?) {
        // When no position is available the callback is never invoked. For a result of {"y":120.5}
        // it receives 120.5f.
        if (!result.isNullOrEmpty() && !result.isBlank() && result != "null") {
            val y = JSONObject(result).getDouble("y").toFloat()
            callback(y)
        }
    }

    /**
     * WebView calls these methods on its own bridge thread, so each one launches on
     * Dispatchers.Main before touching callbacks or the UI.
     */
    inner class JsBridge {

        @JavascriptInterface
        fun onDocumentReady() {
            CoroutineScope(Dispatchers.Main).launch {
                callbacks?.onDocumentReady()
            }
        }

        @JavascriptInterface
        fun onContentRetrieved(content: String){
            CoroutineScope(Dispatchers.Main).launch {
                callbacks?.onContentRetrieved(content)
            }
        }

        @JavascriptInterface
        fun onEnterKeyPressed() {
            CoroutineScope(Dispatchers.Main).launch {
                callbacks?.onEnterKeyPressed()
            }
        }

        @JavascriptInterface
        fun alertOnNoSelection(option: String) {
           // Only the removeFormat option (any letter case) produces a message. Alerts for all
           // other options are ignored.
           if(option.equals("removeFormat", true)) {
               CoroutineScope(Dispatchers.Main).launch {
                   callbacks?.onNoSelection(context.getString(R.string.no_selection_on_clear_format))
               }
           }
        }

        @JavascriptInterface
        fun onRTEOptionStateUpdated(jsonPayLoad: String) {
            // Parsing runs on the bridge thread. A missing boolean or cursorPos key makes
            // getBoolean or getInt throw, and no state is delivered. The three string fields fall
            // back to empty.
            val data = JSONObject(jsonPayLoad)
            // Several JSON keys differ from the property names: isUnderlined maps to isUnderline,
            // isJustifyFull to isAlignmentJustify, and superScript to isSuper.
            val state = RTEOptionState(
                isBold = data.getBoolean("isBold"),
                isItalic = data.getBoolean("isItalic"),
                isUnderline = data.getBoolean("isUnderlined"),
                isStrikeThrough = data.getBoolean("isStrikeThrough"),
                isBullet = data.getBoolean("isBullet"),
                isNumbered = data.getBoolean("isNumbered"),
                isAlignmentLeft = data.getBoolean("isJustifyLeft"),
                isAlignmentCenter = data.getBoolean("isJustifyCenter"),
                isAlignmentRight = data.getBoolean("isJustifyRight"),
                isAlignmentJustify = data.getBoolean("isJustifyFull"),
                fontSize = data.optString("fontSize", ""),
                fontColor = data.optString("fontColor",""),
                bgColor = data.optString("bgColor", ""),
                isSuper = data.getBoolean("superScript"),
                isSubScript = data.getBoolean("subScript"),
                cursorPos = data.getInt("cursorPos"),
                isSelected = data.getBoolean("isSelected")
            )
            CoroutineScope(Dispatchers.Main).launch {
                callbacks?.onRteOptionStateUpdated(state)
            }
        }

        @JavascriptInterface
        fun onCursorPositionChanged(jsonPayLoad: String) {
            val json = JSONObject(jsonPayLoad)
            // Coordinates arrive as JSON numbers and are narrowed from double to Float, so
            // {"x":10,"y":42.5} yields 10f and 42.5f.
            val x = json.getDouble("x").toFloat()
            val y = json.getDouble("y").toFloat()
            CoroutineScope(Dispatchers.Main).launch {
                callbacks?.onCursorPositionChanged(x, y)
            }
        }

        @JavascriptInterface
        fun onHtmlContentFetched(html: String) {
            // The HTML string from the page is passed through unchanged.
            CoroutineScope(Dispatchers.Main).launch {
                callbacks?.onHtmlContentFetched(html)
            }
        }
    }
}
