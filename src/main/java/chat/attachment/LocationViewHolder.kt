/*
 * Binds a location message into a chat bubble row: avatar, status time, bubble background, reply
 * preview and coordinates text, with long presses on the row, container and text all sent to one
 * callback. A tap on the location container builds a maps query URL from the message's latitude
 * and longitude and starts an ACTION_VIEW activity. Direction picks the ChatItemLayout mode,
 * active for outgoing and idle for incoming. Every view is set again from the message on each
 * bind, and applyMapIconStyle runs last.
 */
package chat.attachment

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.headers.ChatMessageViews
import app.headers.ChatUtils
import com.zoho.im.core.domain.model.ZIMMessageDirection
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.views.ChatItemLayout
import com.zoho.im.sdk.ui.utils.views.ViewState
import java.util.Locale
import zim.model.ZIMMessage

class LocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): LocationViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_location, parent, false)
            return LocationViewHolder(view)
        }
    }


    private val locationText: TextView = itemView.findViewById(R.id.locationText)
    private val locationContainer: FrameLayout =
        itemView.findViewById(R.id.locationcontainer)
    private val locationTime: TextView = itemView.findViewById(R.id.locationTime)
    private var chatLayout: ChatItemLayout = itemView.findViewById(R.id.chatLayout)
    private var senderImage: ImageView = itemView.findViewById(R.id.senderImage)
    private var locationChatLayout: FrameLayout = itemView.findViewById(R.id.locationChatLayout)
    private var replyContainer: View = itemView.findViewById(R.id.replyContainer)
    private var replyImage: ImageView = itemView.findViewById(R.id.replyImage)
    private var replySender: TextView = itemView.findViewById(R.id.replySender)
    private var replyMessage: TextView = itemView.findViewById(R.id.replyMessage)
    private val mapIconContainer: FrameLayout = itemView.findViewById(R.id.mapIconContainer)
    private val fileContainer: FrameLayout = itemView.findViewById(R.id.fileContainer)
    /**
     * Looked up inside replyContainer rather than itemView, so this is the border line that
     * belongs to the reply preview.
     */
    private val borderLine: View = this.replyContainer.findViewById(R.id.borderLine)

    /**
     * Tints the icon container's existing background drawable and the location text through
     * ChatUtils, using the container's own context.
     */
    fun applyMapIconStyle() {
        val context = mapIconContainer.context
        val background = mapIconContainer.background

        ChatUtils.tintDrawable(context, background)

        ChatUtils.tintLinkText(locationText)
    }


    fun bind(
        message: ZIMMessage,
        isDarkTheme: Boolean,
        showSenderGroupView: Boolean,
        showDayText: Boolean,
        itemLongClickListener: (message: ZIMMessage) -> Unit,
        replyMessageClickListener: (message: ZIMMessage) -> Unit
    ) {

        ChatMessageViews.bindStatusText(locationTime, message)
        ChatMessageViews.bindAvatar(senderImage, message, isDarkTheme)

        ChatMessageViews.setBubbleBackground(locationChatLayout, message)

        ChatMessageViews.bindLongClickListener(itemView, itemLongClickListener, message)

        locationText.text = ChatUtils.getLocationText(message)

        ChatMessageViews.bindLongClickListener(locationContainer,itemLongClickListener,message)

        ChatMessageViews.bindLongClickListener(locationText, itemLongClickListener, message)

        // A plain tap opens the map, while long presses on this container and on the text go to
        // the same callback as the whole row.
        locationContainer.setOnClickListener { openMap(message, this@LocationViewHolder, it) }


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

        // Runs after bindReplyContainer with the same replyToMessage and also receives
        // locationText, so the no-reply case is handled with both views in hand.
        ChatMessageViews.bindEmptyReply(
            message.replyToMessage,
            this.replyContainer,
            locationText
        )

        if (message.direction == ZIMMessageDirection.OUT) {
            this.chatLayout.chatMode = ViewState.getActiveState()
        } else {
            this.chatLayout.chatMode = ViewState.getIdleState()
        }

        ChatMessageViews.setReplyMargins(locationContainer, showSenderGroupView, showDayText)
        applyMapIconStyle()
    }

    private fun openMap(message: ZIMMessage, viewHolder: LocationViewHolder, view: View) {

        // Latitude 12.9 and longitude 77.6 give a query of loc:12.9,77.6; a null location puts the
        // text null in both places.
        val url = String.format(Locale.ENGLISH, "http://maps.google.com/maps?q=loc:${message.location?.latitude},${message.location?.longitude}")
        val location: Uri = Uri.parse(url)
        val googleMapsIntent = Intent(Intent.ACTION_VIEW, location)
        // The activity starts from the container's context, and the system chooses which app
        // handles the view intent.
        viewHolder.locationContainer.context.startActivity(googleMapsIntent)
    }
}
