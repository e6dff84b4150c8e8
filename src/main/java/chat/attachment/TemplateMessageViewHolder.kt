/*
 * Binds one chat message to a RecyclerView row that shows either plain text or the rows of a
 * template layout. bind first runs the shared ChatMessageViews helpers for status, bubble, avatar
 * and long click. It then takes one of three display paths, chosen by whether the message has a
 * template and whether that template has a layout. Last, it sets the bubble mode from the message
 * direction, applies the reply margins and calls resetViews. Padding and visibility are set
 * explicitly because a recycled holder may still carry the settings of a different message.
 */
package chat.attachment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.headers.ChatMessageViews
import app.headers.ChatUtils
import app.headers.ZimMessageViews
import com.zoho.im.core.domain.model.ZIMMessageDirection
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.views.ChatItemLayout
import com.zoho.im.sdk.ui.utils.views.RoundedImageView
import com.zoho.im.sdk.ui.utils.views.ViewState
import zim.model.ZIMMessage

class TemplateMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val rootView: View = itemView
    private val messageText: TextView = itemView.findViewById(R.id.message)
    private val timeText: TextView = itemView.findViewById(R.id.time)

    private val messageContainer: FrameLayout =
        itemView.findViewById(R.id.messageItemContainer)
    private val messageTextContainer: LinearLayout = itemView.findViewById(R.id.messageTextcontainer)
    private val senderImage: RoundedImageView = itemView.findViewById(R.id.senderImage)

    private val chatLayout: ChatItemLayout = itemView.findViewById(R.id.chatLayout)
    private val expandText: TextView = itemView.findViewById(R.id.expandTemplateMessage)
    private val layoutContainer: LinearLayout = itemView.findViewById(R.id.layoutContainer)


    /**
     * Reapplies the tints to the expand toggle and the link styling of the message text. bind
     * calls it as its final step, after every text has been set.
     */
    fun resetViews() {
        ChatUtils.tintTextView(expandText)
        ChatUtils.tintLinkText(messageText)
    }

    /**
     * showAvatar goes to bindAvatar, and the two margin flags go to setReplyMargins. serviceName
     * only matters for outgoing messages whose template has a layout.
     */
    fun bind(
        message: ZIMMessage,
        showAvatar: Boolean,
        withTopMargin: Boolean,
        withBottomMargin: Boolean,
        serviceName: String?,
        itemLongClickListener: (ZIMMessage) -> Unit,
        replyMessageClickListener: (id: String) -> Unit
    ) {
        ChatMessageViews.bindStatusText(
            timeText, message
        )
        ChatMessageViews.setBubbleBackground(messageTextContainer, message)
        ChatMessageViews.bindAvatar(senderImage, message, showAvatar)
        ChatMessageViews.bindLongClickListener(rootView, itemLongClickListener, message)

        if (message.template != null) {
            // A template with no layout is shown as text. The layout container is hidden and its
            // parent's padding is zeroed. The 12 dp inset moves onto the text (start, top, end)
            // and the time (end, bottom), so the bubble keeps an even border.
            if (message.template?.layout == null) {
                (layoutContainer.parent as LinearLayout).setPadding(0, 0, 0, 0)
                layoutContainer.visibility = View.GONE
                ChatMessageViews.bindTextPreview(messageText, message)
                messageText.setPaddingRelative(
                    ChatUtils.dpToPxRounded(12), ChatUtils.dpToPxRounded(12),
                    ChatUtils.dpToPxRounded(12), 0
                )

                timeText.setPaddingRelative(
                    0, 0,
                    ChatUtils.dpToPxRounded(12),
                    ChatUtils.dpToPxRounded(12)
                )
                // Decides by comparing the toggle's current label with the see_more string. On a
                // match, the full text is bound through bindDataSourceText and the label becomes
                // see_less. Any other label collapses the text.
                fun onExpandClick(message: ZIMMessage, view: View) {
                    if (expandText.text == rootView.context.getString(R.string.see_more)) {
                        expandText.text = rootView.context.getString(R.string.see_less)
                        ChatMessageViews.bindDataSourceText(messageText, message)
                    } else {
                        expandText.text = rootView.context.getString(R.string.see_more)
                        // Collapse back to the first 250 characters
                        messageText.text = message.displayMessage.substring(0, 250) + "..."
                    }
                }
                // The listener is rebuilt on every bind, so the toggle always acts on the message
                // currently bound.
                ChatMessageViews.bindClickListener(
                    expandText,
                    message,
                    View.OnClickListener { view -> onExpandClick(message, view) }
                )
            } else {
                // A template with a layout hides the text and the toggle. removeAllViews drops the
                // rows built for the previous message on this recycled holder; without it, old
                // rows would stay alongside the new ones.
                timeText.setPadding(0, 0, 0, 0)
                messageText.visibility = View.GONE
                expandText.visibility = View.GONE
                layoutContainer.visibility = View.VISIBLE
                layoutContainer.removeAllViews()

                // Outgoing rows are built with addLayoutSection plus response data. Incoming rows
                // use addLayoutContainer, which takes no response data.
                if (message.direction == ZIMMessageDirection.OUT) {
                    // For the WHATSAPP service, a fixed RespondedData(0, null) is passed in place
                    // of what parseResponse reads from the message.
                    if (serviceName != null && serviceName == "WHATSAPP") {
                        ZimMessageViews.addLayoutSection(
                            rootView.context,
                            message.template?.layout?.rows,
                            layoutContainer,
                            ZimMessageViews.RespondedData(0, null)
                        )

                    } else {
                        ZimMessageViews.addLayoutSection(
                            rootView.context,
                            message.template?.layout?.rows,
                            layoutContainer,
                            ZimMessageViews.parseResponse(message)
                        )
                    }
                } else {
                    ZimMessageViews.addLayoutContainer(
                        rootView.context,
                        message.template?.layout?.rows,
                        layoutContainer
                    )
                }
            }
        } else {
            (layoutContainer.parent as LinearLayout).setPadding(0, 0, 0, 0)
            // A message with no template gets the same text layout and padding as a layout-less
            // template, but the expand toggle is hidden.
            layoutContainer.visibility = View.GONE
            ChatMessageViews.bindTextPreview(messageText, message)
            messageText.setPaddingRelative(
                ChatUtils.dpToPxRounded(12), ChatUtils.dpToPxRounded(12),
                ChatUtils.dpToPxRounded(12), 0
            )

            timeText.setPaddingRelative(
                0, 0,
                ChatUtils.dpToPxRounded(12),
                ChatUtils.dpToPxRounded(12)
            )
            expandText.visibility = View.GONE
        }

        // Only OUT messages get the active state. Every other direction falls to the idle state.
        if (message.direction == ZIMMessageDirection.OUT) {
            chatLayout.chatMode = ViewState.getActiveState()
        } else {
            chatLayout.chatMode = ViewState.getIdleState()
        }
        ChatMessageViews.setReplyMargins(messageContainer, withTopMargin, withBottomMargin)
        resetViews()


    }

    companion object {
        /**
         * Inflates item_template without attaching it, because RecyclerView adds the view itself.
         */
        fun create(parent: ViewGroup): TemplateMessageViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_template, parent, false)
            return TemplateMessageViewHolder(view)
        }

    }
}
