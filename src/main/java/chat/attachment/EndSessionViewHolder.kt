/*
 * Renders an info row in the chat list and, for end-session messages, a tappable session link
 * under it. bind first shows the plain display text and hides the details view and top padding. If
 * an attachment handler is registered, it builds the link through setupEndSessionLink, then calls
 * the handler's uploadAttachment with the mapped message. That call's first callback feeds
 * highlightKeywords, which restyles the text; its second callback puts the plain display text
 * back. SessionLinkSpan keeps a reference to this holder so it can read the details view's context
 * when drawing.
 */
package chat.attachment

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.AttachmentHandler
import com.zoho.im.core.domain.model.ZIMInfoActionType
import com.zoho.im.sdk.R
import app.im.ImManager
import app.im.model.MessageMapper
import zim.model.ZIMMessage
import app.headers.ChatUtils

class EndSessionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val infoTextView: TextView = itemView.findViewById(R.id.infoText)
    /**
     * Left public because SessionLinkSpan reads this view's context to pick the link color.
     */
    val infoDetialsTextView: TextView = itemView.findViewById(R.id.chatTranscript)
    /**
     * Shown only together with the details view, and only for end-session messages with meta.
     */
    private val topPaddingView: View = itemView.findViewById(R.id.topPaddingView)

    companion object factory {
        fun create(parent: ViewGroup): EndSessionViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_info, parent, false)
            return EndSessionViewHolder(view)
        }
    }

    /**
     * Hiding both views here matters because holders are recycled. Without it, a row that once
     * showed an end-session link would keep it for the next message bound.
     */
    fun bind(message: ZIMMessage) {
        infoTextView.text = message.displayMessage
        infoDetialsTextView.visibility = View.GONE
        topPaddingView.visibility = View.GONE

        // Both the session link and the custom text require an attachment handler.
        if (ImManager.Companion.instance.imClientInterface.attachmentHandler != null) {
            // The link is set up before the custom-text request, so the details view is already in
            // place whatever the callbacks later do to infoTextView.
            setupEndSessionLink(message)

            if(ImManager.Companion.instance.imClientInterface.attachmentHandler != null) {
                val auth: AttachmentHandler? = ImManager.Companion.instance.imClientInterface.attachmentHandler
                if(auth != null) {
                    // The first callback receives untyped values and casts them. A non-String
                    // message, or a non-null non-String keyword, throws ClassCastException. The
                    // second callback ignores its arguments and restores the display text.
                    auth.uploadAttachment(MessageMapper(message).toMessage(), 1,
                        { customMessage, keyword1, keyword2 ->
                            highlightKeywords(customMessage as String, keyword1 as String?, keyword2 as String?)
                        },
                        { _, _ ->
                            infoTextView.text = message.displayMessage
                        })
                }
            }
        }
    }

    /**
     * Styles only the first occurrence of each keyword. A null, empty or absent keyword is
     * skipped. For example, "Session closed by Agent" with keyword1 "Agent" finds index 18, so
     * color and bold cover 18 to 23.
     */
    fun highlightKeywords(customMessage: String, keyword1: String?, keyword2: String?) {
        val spannable = SpannableString(customMessage)

        var index1 = if (keyword1.isNullOrEmpty()) -1 else customMessage.indexOf(keyword1)
        var index2 = if (keyword2.isNullOrEmpty()) -1 else customMessage.indexOf(keyword2)

        if (index1 != -1) {
            val color1 = ChatUtils.resolveThemeAttr(infoTextView.context, R.attr.imTextColorSecondary)
            val fcs1 = ForegroundColorSpan(color1)
            // EXCLUSIVE_INCLUSIVE means text inserted right after the keyword also takes the color
            // and bold.
            spannable.setSpan(fcs1, index1, index1 + keyword1!!.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

            val boldSpan1 = StyleSpan(Typeface.BOLD)
            spannable.setSpan(boldSpan1, index1, index1 + keyword1.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }

        if (index2 != -1) {
            val color2 = ChatUtils.resolveThemeAttr(infoTextView.context, R.attr.imTextColorSecondary)
            val fcs2 = ForegroundColorSpan(color2)
            spannable.setSpan(fcs2, index2, index2 + keyword2!!.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

            val boldSpan2 = StyleSpan(Typeface.BOLD)
            spannable.setSpan(boldSpan2, index2, index2 + keyword2.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }

        infoTextView.text = spannable
    }

    fun setupEndSessionLink(msg: ZIMMessage) {
        // Requires both the END_SESSION action and non-null meta; any other message leaves the
        // link views hidden.
        if (msg.info?.action == ZIMInfoActionType.END_SESSION && msg.meta != null) {
            topPaddingView.visibility = View.VISIBLE
            infoDetialsTextView.visibility = View.VISIBLE
            infoDetialsTextView.movementMethod = LinkMovementMethod.getInstance()
            // The link length comes from the value of the meta entry at index 1; a null value
            // becomes "", so the link then covers only the '#'.
            val conId= msg.meta!![1].value ?: ""
            val fullText = ImManager.Companion.instance.imClientInterface.attachmentHandler?.getAttachmentName(
                MessageMapper(msg).toMessage()
            )

            // With no provider, or with empty text, the details text is cleared.
            if (!TextUtils.isEmpty(fullText)) {
                val spannable = SpannableString(fullText)
                // The link starts at the first '#' and spans it plus conId.length characters. For
                // example, "View #1234 transcript" with conId "1234" gives start 5 and end 10,
                // covering "#1234".
                val startIndex = spannable.indexOf("#")
                val clickableSpan = SessionLinkSpan(msg, this)
                if (startIndex != -1) {
                    spannable.setSpan(
                        clickableSpan,
                        startIndex,
                        startIndex + conId.length + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                infoDetialsTextView.text = spannable
            } else {
                infoDetialsTextView.text = ""
            }
        }
    }
}
