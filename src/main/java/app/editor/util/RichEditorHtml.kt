/*
 * Builds the HTML page for a WebView rich-text editor and keeps a per-id counter in
 * SharedPreferences. loadEditorHtml writes, in order, a head with asset script and stylesheet
 * links, an inline style block shaped by the font, colour and parent-view settings, then a body
 * with the editable div, the given content and the editor script, and loads it into the target.
 * toHexColor turns Android colour ints into CSS hex and treats -1 as unset. The companion also
 * holds fixed markup pieces and short string identifiers.
 */
package app.editor.util

import android.content.Context
import android.content.SharedPreferences
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.content.ContextCompat
import org.json.JSONObject
import view.EvveVelEditorParentView
import view.EvveVelRichEditor

abstract class RichEditorHtml {

    companion object {
        @JvmField
        var fallbackText = ""
        var lineBreakMarker = "<br class=\"8fg34KL23\">"
            private set
        /**
         * Serves twice: as the prefix of each per-id preferences file name and as the int key
         * inside that file.
         */
        var repeatCountKey = "com.example.htmlparse.animationRepeatCountKey"
            private set
        @JvmField
        var blockQuoteStyle =
            "style=\"border-left: 2px solid #ccc; margin: 12px 0 12px 0px; padding: 12px 12px; border-radius: 0; background: #f5f5f5;\""
        @JvmField
        var blockQuoteClass = "class=\"own4ro78qw33BlockQuoteClass\""

        /**
         * Both end strings repeat the blockQuoteStyle declaration and then close the blockquote;
         * the second puts a zero-width character inside, so the element is never empty.
         */
        const val blockQuoteEnd =
            "style=\"border-left: 2px solid #ccc; margin: 12px 0 12px 0px; padding: 12px 12px; border-radius: 0; background: #f5f5f5;\"></blockquote>"
        const val blockQuoteZeroWidthEnd =
            "style=\"border-left: 2px solid #ccc; margin: 12px 0 12px 0px; padding: 12px 12px; border-radius: 0; background: #f5f5f5;\">\uFEFF</blockquote>"
        const val blockQuoteClose = "</blockquote>"
        const val horizontalRule = "<hr>"
        const val zeroWidthSpace = "\uFEFF"
        /**
         * Short string identifiers for alignment, lists, links, history and text styles; this file
         * only declares them.
         */
        const val alignLeft = "al"
        const val alignRight = "ar"
        const val alignCenter = "ac"
        const val alignFull = "af"
        const val orderedList = "oL"
        const val unorderedList = "uL"
        const val link = "link"
        const val undo = "undo"
        const val redo = "redo"
        const val blockquote = "bq"
        const val bold = "bold"
        const val underline = "underline"
        const val italic = "italic"
        const val strikethrough = "st"
        const val subscript = "sub"
        const val superscript = "sup"

        const val blankPage = "about:blank"

        /**
         * Each id gets its own preferences file, for example id 5 gives the repeatCountKey value
         * followed by "_5_".
         */
        private fun getPreferences(context: Context, id: Int): SharedPreferences =
            context.getSharedPreferences("${repeatCountKey}_${id}_", Context.MODE_PRIVATE)

        /**
         * Returns 0 when nothing has been stored yet for this id.
         */
        fun getRepeatCount(context: Context, id: Int): Int =
            getPreferences(context, id).getInt(repeatCountKey, 0)

        /**
         * commit() writes synchronously, so a read right after sees the new value, e.g. stored 2
         * becomes 3.
         */
        fun incrementRepeatCount(context: Context, id: Int) {
            val preferences = getPreferences(context, id)
            val count = preferences.getInt(repeatCountKey, 0)
            preferences.edit().putInt(repeatCountKey, count + 1).commit()
        }

        @JvmStatic
        fun getColor(context: Context, id: Int): Int =
            ContextCompat.getColor(context, id)

        /**
         * -1 means unset here, and since opaque white is also -1 as an int, white yields null too.
         */
        fun toHexColor(color: Int): String? {
            if (color == -1) return null
            return try {
                val hex = Integer.toHexString(color)
                if (hex.isEmpty()) null else {
                    // Eight hex digits include alpha, which is dropped, e.g. 0xFF336699 gives
                    // "ff336699" and then "#336699".
                    if (hex.length == 8) "#${hex.substring(2 until 8)}" else "#$hex"
                }
            } catch (e: Exception) {
                null
            }
        }

        /**
         * editable must be 1 for a writable div; colour arguments use -1 to mean unset, which
         * leaves out most of the rules that depend on them.
         */
        @JvmStatic
        fun loadEditorHtml(
            context: Context,
            editable: Int,
            fontFamily: String?,
            fontUrl: String?,
            content: String?,
            target: WebView,
            linkColor: Int,
            fallbackA: Int,
            fallbackB: Int,
            textColor: Int,
            backgroundColor: Int,
            blockQuoteBgColor: Int,
            blockQuoteFrontColor: Int
        ) {
            val styleBuilder = StringBuilder()
            styleBuilder.apply {
                append("<!DOCTYPE html>")
                append("<html>")
                append("<head>")
                append("<script src=\"file:///android_asset/jquery_min.js\"></script>")
                append("<meta name=\"viewport\" content=\"minimum-scale=1.0,initial-scale=1.0,maximum-scale=1.0\">")
                append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">")
                append("<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/evvevel_editor_styles.css\">")
                append("<style type=\"text/css\">")
            }

            // 1. Custom font
            fontFamily?.let {
                // Opens the @font-face rule; when there is no fontUrl it is closed at once,
                // otherwise the block below adds src and the closing brace, so these two blocks
                // must stay in this order.
                if (it != "") {
                    styleBuilder.append("html,body * {height: 100%;  font-family: $it !important; }")
                    styleBuilder.append("@font-face {font-family:$it;")
                    if (fontUrl.isNullOrEmpty()) styleBuilder.append("} ")
                }
            }

            fontUrl?.let {
                if (it != "") {
                    styleBuilder.append("src: url('$it'); } ")
                }
            }

            // 2.Content link color
            if (linkColor == -1) { // if color is not specified set default color
                styleBuilder.append("a:link { color: " + "#0065cc" + "; }")
                styleBuilder.append("a:visited { color: " + "#0065cc" + "; }")
                styleBuilder.append("a:active { color: " + "#0065cc" + "; }")
            } else {
                styleBuilder.append("a:link { color: " + toHexColor(linkColor) + "; }")
                styleBuilder.append("a:visited { color: " + toHexColor(linkColor) + "; }")
                styleBuilder.append("a:active { color: " + toHexColor(linkColor) + "; }")
            }

            // 4. Placeholder color
            if (target is EvveVelRichEditor) {
                // Shows the div's placeholder attribute as generated content only while the
                // editable element has no content.
                styleBuilder.append("[contenteditable=true]:empty:before{")
                styleBuilder.append("content: attr(placeholder);")
                val placeHolderColorHex =
                    toHexColor(((target.parent).parent as EvveVelEditorParentView).placeHolderColor)
                if (placeHolderColorHex != null) {
                    styleBuilder.append("color: ")
                    styleBuilder.append(placeHolderColorHex)
                    styleBuilder.append(";")
                }
                styleBuilder.append("}")
            }

            styleBuilder.append("hr{border-color: inherit}")

            // 5.main content container styles
            styleBuilder.append("#vEditor{")
            styleBuilder.append("-webkit-tap-highlight-color: rgba(0, 0, 0, 0.0);")
            styleBuilder.append("height: 100vh;")
            styleBuilder.append("outline: 0px solid transparent;")
            styleBuilder.append("background-repeat: no-repeat;")
            styleBuilder.append("background-position: center;")
            styleBuilder.append("background-size: cover;")
            styleBuilder.append("padding: 16px;")

            // Unlike the placeholder code, this uses an is-check, so a different grandparent only
            // skips font size, caret, text and background rules.
            val parentView = target.parent.parent
            if (parentView is EvveVelEditorParentView) {
                if (parentView.editorFontSize != -1) {
                    styleBuilder.append("font-size: ")
                    styleBuilder.append(parentView.editorFontSize)
                    styleBuilder.append("px;")
                }

                // caret color of content
                var cursorColorHex: String? = null
                if (parentView.cursorColor != -1) {
                    cursorColorHex = toHexColor(parentView.cursorColor)
                } else if (fallbackA != -1) {
                    cursorColorHex = toHexColor(fallbackA)
                } else if (fallbackB != -1) {
                    cursorColorHex = toHexColor(fallbackB)
                }
                if (cursorColorHex != null) {
                    styleBuilder.append("caret-color: ")
                    styleBuilder.append(cursorColorHex)
                    styleBuilder.append(";")
                }

                // text color of content
                val textColorHex = toHexColor(textColor)
                if (textColorHex != null) {
                    styleBuilder.append("color: ")
                    styleBuilder.append(textColorHex)
                    styleBuilder.append(";")
                }

                // webview background
                val bgColorHex = toHexColor(backgroundColor)
                if (bgColorHex != null) {
                    styleBuilder.append("background-color: ")
                    styleBuilder.append(bgColorHex)
                    styleBuilder.append(";")
                }
            }

            styleBuilder.append("}") // Close the #vEditor style

            // 6.Main container styles
            styleBuilder.append("a:link{ color:" + toHexColor(linkColor) + " !important;}") // Link colors
            // Gives inline and block elements the page background, so pasted content with its own
            // background does not stand out.
            styleBuilder.append("div,blockquote,span,font,li,ol,ul,br,p,pre,b,sub,sup,strong,em,i,u,strike,a:link{ background-color:${toHexColor(backgroundColor)};}")

            // 7.Blockquote styles
            styleBuilder.append(".own4ro78qw33BlockQuoteClass{ background-color: ${toHexColor(blockQuoteBgColor)}; border-left: 2px solid ${toHexColor(blockQuoteFrontColor)}; margin: 12px 0 12px 0px; padding: 12px 12px; border-radius: 0; }")

            styleBuilder.append("</style>")
            styleBuilder.append("</head>")
            styleBuilder.append("<body>")

            // editor div
            val editorDiv = StringBuilder("<div id=\"vEditor\" contenteditable=${if (editable == 1) "true" else "false"} onfocus=\"onFocusIn()\" onblur=\"onFocusOut()\"")
            if (target is EvveVelRichEditor && (target.parent).parent.let { it as EvveVelEditorParentView }.placeHolderContent != null) {
                editorDiv.append(" placeholder=\"${(target.parent).parent.let { (it as EvveVelEditorParentView).placeHolderContent }}\"")
            }

            editorDiv.append(" spellcheck=\"false\" autocomplete=\"on\" autocorrect=\"off\">")
            styleBuilder.append(editorDiv)
            // Content is inserted as raw HTML inside the div; null or empty leaves the div empty,
            // which lets the placeholder rule apply.
            content?.let {
                if (content != "")
                    styleBuilder.append(it)
            }

            // close divs
            styleBuilder.append("</div>")
            styleBuilder.append("<script src=\"file:///android_asset/evvevel_editor_funs.js\"></script>")
            styleBuilder.append("</body>")
            styleBuilder.append("</html>")

            // The whole page is passed as one UTF-8 string, and a default WebChromeClient is set
            // once loading has started.
            target.loadDataWithBaseURL("", styleBuilder.toString(), "text/html", "UTF-8", "")
            target.webChromeClient = WebChromeClient()
        }
    }
}
