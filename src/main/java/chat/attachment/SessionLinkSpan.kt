/*
 * Clickable span for the end-session link: a tap passes the mapped message's meta to
 * MessageActions.sendKeyValues, and the link is drawn in the accent tint, without underline.
 */
package chat.attachment

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.im.model.MessageMapper
import zim.model.ZIMMessage
import app.headers.ChatUtils
import app.headers.MessageActions

class SessionLinkSpan(
    private val message: ZIMMessage,
    private val viewHolder: EndSessionViewHolder
) : ClickableSpan() {

    override fun onClick(widget: View) {
        MessageActions.sendKeyValues(MessageMapper(message).toMessage().meta)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
        // The tint is resolved from the holder's details view context on every draw, so it follows
        // that view's theme.
        ds.color = ChatUtils.getAccentTint(viewHolder.infoDetialsTextView.context)
    }
}
