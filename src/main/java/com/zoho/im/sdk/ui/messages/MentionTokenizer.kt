/*
 * Completes '#' tokens for a MultiAutoCompleteTextView: a token starts after the nearest '#'
 * before the cursor and ends at the next space, and a chosen completion is trimmed and gets one
 * trailing space.
 */
package com.zoho.im.sdk.ui.messages

import android.text.SpannableString
import android.widget.MultiAutoCompleteTextView

class MentionTokenizer : MultiAutoCompleteTextView.Tokenizer {
    override fun findTokenStart(text: CharSequence, cursor: Int): Int {
        var i = cursor
        // For "hi #bo" with cursor 6, i stops at 4, so the token is "bo"; with no '#' before it,
        // the cursor itself comes back.
        while (i > 0 && text[i - 1] != '#') i--
        return if (i < 1 || text[i - 1] != '#') cursor else i
    }

    override fun findTokenEnd(text: CharSequence, cursor: Int): Int {
        var i = cursor
        val len = text.length
        while (i < len) {
            if (text[i] == ' ') return i else i++
        }
        return len
    }

    override fun terminateToken(text: CharSequence): CharSequence {
        return SpannableString(text.toString().trim { it <= ' ' } + " ")
    }
}
