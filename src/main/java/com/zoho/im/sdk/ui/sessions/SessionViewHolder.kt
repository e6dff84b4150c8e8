/*
 * Fills one session row; the factory inflates the row. bind takes each value from its optional
 * argument first and from the session second, loads both pictures through AvatarUtils, and sets
 * the click handlers anew on each call.
 */
package com.zoho.im.sdk.ui.sessions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.headers.ChatUtils
import app.im.model.ContactInfo
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.AvatarUtils
import zim.model.ZIMMessage
import zim.model.ZimSession

/**
 * One row of the session list (item_session): the contact's avatar and name, the last message
 * and its time, the unread count and the assignee's picture.
 */
class SessionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val userImage: ImageView = itemView.findViewById(R.id.sessionUserImage)
    private val nameText: TextView = itemView.findViewById(R.id.sessionContactName)
    private val messageText: TextView = itemView.findViewById(R.id.sessionLastMessage)
    private val timeText: TextView = itemView.findViewById(R.id.sessionTime)
    private val unreadText: TextView = itemView.findViewById(R.id.unreadCount)
    private val assigneeImage: ImageView = itemView.findViewById(R.id.assigneeImage)

    companion object {
        val factory = Factory()
    }

    class Factory {
        fun create(parent: ViewGroup): SessionViewHolder {
            // attachToRoot is false so the RecyclerView adds the row itself, while the parent
            // still supplies layout params.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_session, parent, false)
            return SessionViewHolder(view)
        }
    }

    /**
     * The session name, when known, is shown instead of the contact's name. The assignee's
     * picture shows only for an assigned session.
     */
    fun bind(
        session: ZimSession,
        lastMessage: ZIMMessage?,
        assignee: ContactInfo?,
        sessionName: String?,
        unreadCount: Int?,
        itemClickListener: (ZimSession) -> Unit,
        agentClickListener: (ZimSession) -> Unit
    ) {
        // With sessionName null and actor name "Ann", "Ann" shows; with both null the name is
        // empty.
        val name = sessionName ?: session.actor.name ?: ""
        nameText.text = name
        // The actor id is passed with ".jpg" appended, so id "42" gives "42.jpg".
        AvatarUtils.instance.loadContactImage(name, session.actor.id + ".jpg", session.actor.photoURL, userImage)
        messageText.text = lastMessage?.displayMessage ?: ""
        // Without a last message, the time falls back to the session's last active time.
        timeText.text = ChatUtils.formatMessageTime(lastMessage?.createdTime ?: session.lastActiveTime)
        val unread = unreadCount ?: session.unreadMessagesCount
        // A given unread count wins over the session's; zero or less hides the badge, while 3
        // shows "3".
        unreadText.visibility = if (unread > 0) View.VISIBLE else View.GONE
        unreadText.text = unread.toString()
        if (assignee != null) {
            assigneeImage.visibility = View.VISIBLE
            AvatarUtils.instance.loadUserImage(assignee.contactId, assigneeImage)
        } else {
            assigneeImage.visibility = View.GONE
        }
        // Listeners are replaced on each bind, so a reused row reports the session it was last
        // bound to.
        itemView.setOnClickListener { itemClickListener(session) }
        assigneeImage.setOnClickListener { agentClickListener(session) }
    }
}
