/*
 * Binds a text message into a chat bubble row: preview text, status time, bubble background,
 * avatar, reply preview, margins and the direction-based ChatItemLayout mode. The expandMessage
 * toggle switches between the full text from bindDataSourceText and the first 250 characters of
 * displayMessage followed by an ellipsis. It decides which way to switch by comparing its own
 * label with the see_more string. resetText runs at the end of bind to apply the tints again to
 * the toggle and the message text.
 */
package chat.attachment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.headers.ChatMessageViews
import app.headers.ChatUtils
import com.zoho.im.core.domain.model.ZIMMessageDirection
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.views.ChatItemLayout
import com.zoho.im.sdk.ui.utils.views.RoundedImageView
import com.zoho.im.sdk.ui.utils.views.ViewState
import zim.model.ZIMMessage

class MessageViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        fun create(parent: ViewGroup): MessageViewHolder2 {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_mesage, parent, false)
            return MessageViewHolder2(view)
        }
    }


    val messageText: TextView = itemView.findViewById(R.id.message)
    private val timeText: TextView = itemView.findViewById(R.id.time)

    private val messageItemContainer: FrameLayout = itemView.findViewById(R.id.messageItemContainer)
    private val messageTextContainer: LinearLayout = itemView.findViewById(R.id.messageTextcontainer)

    private val senderImage: RoundedImageView = itemView.findViewById(R.id.senderImage)
    private var chatLayout: ChatItemLayout = itemView.findViewById(R.id.chatLayout)
    /**
     * Readable from outside but reassigned only here; its visible label doubles as the expand
     * state, so anything that changes it must use the see_more or see_less strings.
     */
    var expandMessage: TextView = itemView.findViewById(R.id.expandMessage)
        private set

    private var replyContainer: View = itemView.findViewById(R.id.replyContainer)
    private var replyImage: ImageView = itemView.findViewById(R.id.replyImage)
    private var replySender: TextView = itemView.findViewById(R.id.replySender)
    private var replyMessage: TextView = itemView.findViewById(R.id.replyMessage)
    private var borderLine: View = itemView.findViewById(R.id.borderLine)

    /**
     * Hands the toggle and the message text to the ChatUtils tint helpers; bind calls it only
     * after all text and the toggle are set.
     */
    fun resetText(){
        ChatUtils.tintTextView(expandMessage)
        ChatUtils.tintLinkText(messageText)
            }

    fun bind(
        message: ZIMMessage,
        isDarkTheme: Boolean,
        showSenderGroupView: Boolean,
        showDayText: Boolean,
        itemLongClickListener: (message: ZIMMessage) -> Unit,
        replyMessageClickListener: (message: ZIMMessage) -> Unit
    ) {

        ChatMessageViews.bindTextPreview(messageText, message)
        ChatMessageViews.bindStatusText(timeText, message)
        ChatMessageViews.setBubbleBackground(messageTextContainer, message)
        ChatMessageViews.bindAvatar(senderImage, message, isDarkTheme)

        ChatMessageViews.bindLongClickListener(itemView, itemLongClickListener, message)

        // Each click flips the label: a see_more label means the text is collapsed, so the click
        // shows the full text and sets see_less, and any other label collapses it. A 400-character
        // displayMessage, for example, collapses to 250 characters plus three dots.
        ChatMessageViews.bindClickListener(expandMessage,message,object:View.OnClickListener{
            override fun onClick(v: View?) {
                if(expandMessage.text.equals(itemView.context.getString(R.string.see_more))){
                    expandMessage.text = itemView.context.getString(R.string.see_less)
                    ChatMessageViews.bindDataSourceText(messageText, message)
                }else {
                    expandMessage.text  = itemView.context.getString(R.string.see_more)
                    messageText.text  = message.displayMessage.substring(0, 250) + "..."
                }
            }
        })
        ChatMessageViews.bindReplyContainer(
            message.replyToMessage,
            message.direction,
            replyContainer,
            replyImage,
            replySender,
            replyMessage,
            replyMessageClickListener,
            borderLine
        )

        // Gets the same replyToMessage as bindReplyContainer together with messageText, so the
        // no-reply case can take both the reply container and the text into account.
        ChatMessageViews.bindEmptyReply(
            message.replyToMessage,
            replyContainer,
            messageText
        )

        // Outgoing messages get the active ChatItemLayout mode and all others the idle mode, set
        // on each bind so a recycled row drops the earlier message's mode.
        if (message.direction == ZIMMessageDirection.OUT) {
            chatLayout.chatMode = ViewState.getActiveState()
        } else {
            chatLayout.chatMode = ViewState.getIdleState()
        }
        ChatMessageViews.setReplyMargins(messageItemContainer, showSenderGroupView, showDayText)

        resetText()
    }



}
