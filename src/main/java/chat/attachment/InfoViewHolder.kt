/*
 * Shows an external info row with the message's display text. When an attachment handler is
 * registered, it then passes the mapped message to the handler's uploadAttachment. The first
 * callback of that call supplies custom text and up to two keywords, which highlightKeywords
 * styles in the theme's secondary text color and bold. The second callback restores the plain
 * display text. The flow matches EndSessionViewHolder, without the session link.
 */
package chat.attachment

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.AttachmentHandler
import com.zoho.im.sdk.R
import app.im.ImManager
import app.im.model.MessageMapper
import zim.model.ZIMMessage
import app.headers.ChatUtils

class InfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val infoTextView: TextView = itemView.findViewById(R.id.infoText)

    companion object factory {
        fun create(parent: ViewGroup): InfoViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_external_info, parent, false)
            return InfoViewHolder(view)
        }
    }

    /**
     * The display text is set before the handler check, so the row shows something when no handler
     * exists or before any callback runs.
     */
    fun bind(message: ZIMMessage) {
        infoTextView.text = message.displayMessage

        // Without an attachment handler, only the plain display text is shown.
        if (ImManager.instance.imClientInterface.attachmentHandler == null) return

        if (ImManager.instance.imClientInterface.attachmentHandler != null) {
            val auth: AttachmentHandler? = ImManager.instance.imClientInterface.attachmentHandler
            if(auth != null) {
                // The success callback casts its arguments to String, so other types throw
                // ClassCastException; the failure callback ignores both of its arguments.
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

    /**
     * Only the first match of each keyword is styled, and null or empty keywords are skipped. If
     * the keywords overlap, both sets of spans apply to the shared characters.
     */
    fun highlightKeywords(customMessage: String, keyword1: String?, keyword2: String?) {
        val spannable = SpannableString(customMessage)
        var index1 = if (keyword1.isNullOrEmpty()) -1 else customMessage.indexOf(keyword1)
        var index2 = if (keyword2.isNullOrEmpty()) -1 else customMessage.indexOf(keyword2)
        if (index1 != -1) {
            val color1 = ChatUtils.resolveThemeAttr(infoTextView.context, R.attr.imTextColorSecondary)
            val fcs1 = ForegroundColorSpan(color1)
            // The span runs from the match start to start plus the keyword length; for "Agent"
            // found at 18, that is 18 to 23.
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
}
