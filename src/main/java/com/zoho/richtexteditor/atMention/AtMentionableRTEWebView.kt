/*
 * Hosts an at-mention editor page inside a RichTextEditor web view and links it to Kotlin in both
 * directions. Kotlin reaches the page by running JavaScript calls whose arguments are JSON
 * literals. The page reports back through the JsBridge object registered as AT_MENTION_INTERFACE,
 * which forwards each event to whatever AtMentionCallbacks was set through setAtMentionCallback.
 * The bridge is registered in init, before loadAtMentionView loads the page. initComponent,
 * addMention and the content setters then call functions on that page, so they need it to have
 * loaded.
 */
package com.zoho.richtexteditor.atMention

import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import richtext.RichTextEditor
import ui.mention.CommentAtMentionUser
import ui.mention.MentionJsonMapper

public open class AtMentionableRTEWebView(context: Context, attrs: AttributeSet) :
    RichTextEditor(context, attrs) {

    /**
     * Stays null until setAtMentionCallback runs, and while it is null every event from the page
     * is dropped without notice.
     */
    private var atMentionCallbacks: AtMentionCallbacks? = null

    /**
     * Callback methods for at-mention events raised by the editor page
     */
    public interface AtMentionCallbacks {
        public fun onAtPressed(query: String, x: Float, y: Float)
        public fun onRemoveSuggestions()
        public fun onRemoveMention(actualValue: String)
        public fun onComponentInitSuccess()
        public fun onContentRetrieved(content: String)
        public fun onContentGet(content: String)
    }

    public companion object {
    }

    init {
        // A WebView exposes an added interface only to pages loaded after the call, so registering
        // in init guarantees it precedes loadAtMentionView.
        addJavascriptInterface(JsBridge(), "AT_MENTION_INTERFACE")
    }

    public fun addMention(currentWord: String, mention: CommentAtMentionUser) {
        val json = MentionJsonMapper.mentionToJson(mention)
        // currentWord goes into the same object as the mapped mention fields, so the page gets
        // both in one literal.
        json.put("currentWord", currentWord)
        this.evaluateJavascript("addMention($json,$json)", null)
    }

    public open fun loadAtMentionView() {
        this.loadUrl("file:///android_asset/atmention/edit/atmention-view.html")
    }

    public fun initComponent(
        suggestionList: List<CommentAtMentionUser>,
        mentionTextColor: String,
        suggestionListBackgroundColor: String,
        suggestionListTextColor: String,
        placeHolder: String,
        placeHolderTextColor: String,
        activeUserAtMentionBGColor: String,
        inActiveUserAtMentionBGColor: String,
        suggestionListShadowColor: String,
        suggestionListHighLightColor: String,
        backgroundColor: String,
        linkColor: String
    ) {
        // The mapper packs the users and all style strings into one JSON object, so initComponent
        // passes a single literal to the page.
        val json = MentionJsonMapper.suggestionsToJson(
            suggestionList,
            mentionTextColor,
            suggestionListTextColor,
            suggestionListBackgroundColor,
            placeHolder,
            placeHolderTextColor,
            activeUserAtMentionBGColor,
            inActiveUserAtMentionBGColor,
            suggestionListShadowColor,
            suggestionListHighLightColor,
            backgroundColor,
            linkColor
        )
        this.evaluateJavascript("initComponent($json)", null)
    }

    override fun getHtml() {
        // No ValueCallback is given, so the value that getText returns is discarded here.
        this.evaluateJavascript("getText()", null)
    }

    public fun getLoadedContent() {
        // evaluateJavascript delivers the script's result on the main thread as a JSON-encoded
        // string, for example a quoted string for text, which reaches handleContent unchanged.
        this.evaluateJavascript("getContent()") { s ->
            handleContent(s)
        }
    }

    private fun handleContent(value: String) {}

    override fun onOverScrolled(
        scrollX: Int,
        scrollY: Int,
        clampedX: Boolean,
        clampedY: Boolean
    ) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        // Once the page scrolls past its edge, parent views are asked not to take over the touch
        // stream, so the gesture stays with the editor.
        this.requestDisallowInterceptTouchEvent(true)
    }

    public fun setAtMentionCallback(callbacks: AtMentionCallbacks) {
        atMentionCallbacks = callbacks
    }

    override fun setHtml(content: String) {
        // Wrapping the HTML in a JSONObject escapes its quotes and newlines, so the string
        // concatenated into setText stays a valid JavaScript literal.
        val json = JSONObject()
        json.put("htmlContent", content)
        this.evaluateJavascript("setText($json)", null)
    }

    public fun setLatestContent(content: String) {
        val json = JSONObject()
        json.put("htmlContent", content)
        // Uses the same escaping as setHtml but calls the page's setContent function instead of
        // setText.
        this.evaluateJavascript("setContent($json)", null)
    }

    /**
     * The WebView calls these methods on a background thread, not the main one, so each method
     * hops to Dispatchers.Main before invoking the callback. That way, callbacks can touch views.
     */
    public inner class JsBridge {
        @JavascriptInterface
        public fun onAtPressed(query: String, x: Float, y: Float) {
            // A fresh scope is made for each event. Events therefore arrive one launch at a time
            // on the main thread, in the order they are queued there.
            CoroutineScope(Dispatchers.Main).launch {
                atMentionCallbacks?.onAtPressed(
                    query,
                    x,
                    y
                )
            }
        }

        @JavascriptInterface
        public fun removeSuggestions() {
            CoroutineScope(Dispatchers.Main).launch {
                atMentionCallbacks?.onRemoveSuggestions()
            }
        }

        @JavascriptInterface
        public fun removeMention(actualValue: String) {
            CoroutineScope(Dispatchers.Main).launch {
                atMentionCallbacks?.onRemoveMention(
                    actualValue
                )
            }
        }

        @JavascriptInterface
        public fun onComponentInitSuccess() {
            CoroutineScope(Dispatchers.Main).launch {
                atMentionCallbacks?.onComponentInitSuccess()
            }
        }

        @JavascriptInterface
        public fun onContentRetrieved(content: String) {
            CoroutineScope(Dispatchers.Main).launch {
                atMentionCallbacks?.onContentRetrieved(
                    content
                )
            }
        }

        @JavascriptInterface
        public fun onAtMentionContentGet(content: String) {
            CoroutineScope(Dispatchers.Main).launch {
                atMentionCallbacks?.onContentGet(
                    content
                )
            }
        }
    }
}
