/*
 * Shows a deleted-message placeholder bubble. bind puts the deleted text into the message view
 * through ChatMessageViews.showDeletedMessage, whatever the message's original content was. It
 * still applies the status time, bubble background, avatar and reply margins. It also binds the
 * reply preview, so a deleted reply keeps its link to the message it answered.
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
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.views.ChatItemLayout
import com.zoho.im.sdk.ui.utils.views.RoundedImageView
import zim.model.ZIMMessage
import app.headers.ChatMessageViews

class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object factory {
        fun create(parent: ViewGroup): MessageViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_deletedmessage, parent, false)
            return MessageViewHolder(view)
        }
    }

    private val messageText: TextView = itemView.findViewById(R.id.message)
    private val timeText: TextView = itemView.findViewById(R.id.time)
    private val messageContainer: FrameLayout = itemView.findViewById(R.id.messageItemContainer)
    private val textContainer: LinearLayout = itemView.findViewById(R.id.messageTextcontainer)
    private val senderImage: RoundedImageView = itemView.findViewById(R.id.senderImage)
    private var chatLayout: ChatItemLayout = itemView.findViewById(R.id.chatLayout)
    private var replyContainer: View = itemView.findViewById(R.id.replyContainer)
    private var replyImage: ImageView = itemView.findViewById(R.id.replyImage)
    private var replySender: TextView = itemView.findViewById(R.id.replySender)
    private var replyMessage: TextView = itemView.findViewById(R.id.replyMessage)
    private var borderLine: View = itemView.findViewById<View>(R.id.borderLine)

    /**
     * From the message, only its status, direction, sender avatar data and reply target are used;
     * its body text never is.
     */
    fun bind(
        message: ZIMMessage,
        showAvatar: Boolean,
        isFirst: Boolean,
        isLast: Boolean,
        replyMessageClickListener: (replyTargetId: String?) -> Unit
    ) {
        ChatMessageViews.showDeletedMessage(messageText)
        ChatMessageViews.bindStatusText(timeText, message)
        ChatMessageViews.setBubbleBackground(textContainer, message)
        ChatMessageViews.bindAvatar(senderImage, message, showAvatar)
        // The preview is built from message.replyToMessage. The inner listener passes on only the
        // messageId of the value given on click, so callers receive an id rather than a message.
        ChatMessageViews.bindReplyContainer(
            repliedMessage = message.replyToMessage,
            messsageDirection = message.direction,
            container = replyContainer,
            replyImage = replyImage,
            replySender = replySender,
            replyMessage = replyMessage,
            replyMessageClickListener = { replyMessageClickListener(it.messageId) },
            borderLine = borderLine
        )
        // Margins go on the outer messageContainer, while the bubble background above goes on the
        // inner text container.
        ChatMessageViews.setReplyMargins(messageContainer, isFirst, isLast)
    }
}
