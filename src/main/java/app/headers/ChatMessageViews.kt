/*
 * Binds chat message data onto Android views for message cells: bubble backgrounds, reply quotes,
 * status ticks, time lines, avatars and text previews. Each method works only on the views and
 * ZIMMessage it is given, reaching shared services through ImManager.instance and formatting
 * helpers through ChatUtils. Reply binding fills in the sender name through the agent or user
 * details fetcher, and uses the actor's own name only when no fetcher is configured. Image
 * previews load from disk, or after a download, and are decoded in coroutines. Status rendering
 * goes through bindStatusTick and the three tint helpers, which all recolor the right compound
 * drawable, so a drawable must already sit in that slot before any of them runs.
 */
package app.headers

import channels.AgentModel
import app.im.model.ContactInfo
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import app.im.ImManager
import com.zoho.im.core.domain.model.ZIMActorType
import com.zoho.im.core.domain.model.ZIMMessageDirection
import com.zoho.im.core.domain.model.ZIMMessageStatus
import com.zoho.im.core.domain.model.ZIMMessageType
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.AvatarUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import zim.model.ZIMMessage

// File: app/headers/ChatMessageViews.kt
/**
 * Shared view-binding and UI helpers used by the message cells.
 */
object ChatMessageViews {

    // region Constants

    val MAX_MESSAGE_LENGTH: Int
        get() {
            // uiConfig() is queried on every read, but the returned limit is the fixed 1600
            // whatever the config holds.
            ImManager.instance.imClientInterface.uiConfig()
            return 1600
        }

    // endregion

    // region File helpers

    /**
     * Called with the bottom container and its fragment; at present it only
     * reads the UI config.
     */
    fun onBottomContainerAttached(bottomContainer: ViewGroup, fragment: Fragment, index: Int) {
        ImManager.instance.imClientInterface.uiConfig()
    }

    /**
     * True when {@code message}'s attachment exists at the attachment path or,
     * failing that, at the local attachment path. A missing attachment or
     * attachment id reads as not downloaded.
     */
    fun isAttachmentDownloaded(message: ZIMMessage): Boolean {
        // The Elvis return gives false for a null attachment or a null id before any path is
        // built, so the ChatUtils path helpers never receive a null id.
        val id = message.attachment?.id ?: return false
        val path = File(ChatUtils.getAttachmentPath(id))
        // The attachment path is tried first, and the local path is checked only when nothing
        // exists there. A file present in both places resolves to the first one.
        val dest = if (path.exists()) path else File(ChatUtils.getLocalAttachmentPath(id))
        return dest.exists()
    }

    /**
     * Looks up a text value for the message through the session service. Only a
     * non-empty value delivered before this method returns is used; otherwise the
     * result is an empty string.
     */
    fun fetchSenderName(message: ZIMMessage): String {
        // Starts empty, so an empty string comes back when the session service is null (the safe
        // call skips the lookup) or when the lookup delivers an empty value.
        var value = ""
        // The error callback is an empty lambda, so a failed lookup leaves the result at its empty
        // default.
        ImManager.instance.sessionService?.getMessageById(message.sessionId, message.messageId, { msg, _ ->
            if (!TextUtils.isEmpty(msg)) {
                // The !! is covered by the check above, because TextUtils.isEmpty is true for null
                // as well as for "".
                value = msg!!
            }
        }, {})
        return value
    }

    // endregion

    // region View binding methods

    /**
     * Paints a bubble's background drawable, colors it for the message
     * direction, and applies the failed / deleted / bot / template overrides.
     */
    fun setBubbleBackground(view: View, message: ZIMMessage) {
        // Outgoing and incoming bubbles take different drawables and different tint rules. The
        // status, actor and type overrides below apply only to outgoing messages.
        if (message.direction == ZIMMessageDirection.OUT) {
            view.setBackgroundResource(R.drawable.bg_messagesent)
            // Prefer the imOutMsgBg theme attribute; fall back to the bubble
            // color when it is not set.
            val outTint = ChatUtils.resolveThemeAttr(view.context, R.attr.imOutMsgBg)
            if (outTint == 0) {
                // API 29 and later use BlendModeColorFilter, and older releases use the PorterDuff
                // overload. Both use SRC_ATOP, so the color is painted only where the drawable
                // already has pixels and the bubble shape is kept.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    view.background.colorFilter = BlendModeColorFilter(ChatUtils.getBubbleColor(view.context), BlendMode.SRC_ATOP)
                } else {
                    view.background.setColorFilter(ChatUtils.getBubbleColor(view.context), PorterDuff.Mode.SRC_ATOP)
                }
            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    view.background.colorFilter = BlendModeColorFilter(outTint, BlendMode.SRC_ATOP)
                } else {
                    view.background.setColorFilter(outTint, PorterDuff.Mode.SRC_ATOP)
                }
            }
            // Each override calls setBackgroundResource again, which replaces the drawable object
            // the color filter was just set on. The checks are not exclusive, so the last match
            // wins: a FAILED message from a BOT actor ends up with bg_botmessage.
            if (message.status == ZIMMessageStatus.FAILED) {
                view.setBackgroundResource(R.drawable.bg_messagefailed)
            }
            if (message.status == ZIMMessageStatus.DELETED) {
                view.setBackgroundResource(R.drawable.bg_messagedeleted)
            }
            if (message.actor.type == ZIMActorType.BOT) {
                view.setBackgroundResource(R.drawable.bg_botmessage)
            }
            if (message.type == ZIMMessageType.TEMPLATE) {
                view.setBackgroundResource(R.drawable.bg_botmessage)
            }
        } else {
            // Incoming messages get no failed, deleted, bot or template override; only the
            // optional theme tint below applies.
            view.setBackgroundResource(R.drawable.bg_messageitem)
            // Incoming bubbles are tinted only when the imInMsgBg theme
            // attribute is set.
            val inTint = ChatUtils.resolveThemeAttr(view.context, R.attr.imInMsgBg)
            if (inTint != 0) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    view.background.colorFilter = BlendModeColorFilter(inTint, BlendMode.SRC_ATOP)
                } else {
                    view.background.setColorFilter(inTint, PorterDuff.Mode.SRC_ATOP)
                }
            }
        }
    }

    /**
     * Sets the bottom margin (wider for the last message of a group) and the top
     * margin (only for the first message of a group).
     */
    fun setReplyMargins(view: ViewGroup, isLastInGroup: Boolean, isFirstInGroup: Boolean) {
        // Both margins are written on every call because layout params stay on the view between
        // binds. A view that was once first in a group would otherwise keep its 8dp top margin.
        // The cast requires the parent to supply MarginLayoutParams.
        if (isLastInGroup) {
            (view.layoutParams as MarginLayoutParams).bottomMargin = ChatUtils.dpToPxRounded(16)
        } else {
            (view.layoutParams as MarginLayoutParams).bottomMargin = ChatUtils.dpToPxRounded(4)
        }
        if (isFirstInGroup) {
            (view.layoutParams as MarginLayoutParams).topMargin = ChatUtils.dpToPxRounded(8)
        } else {
            (view.layoutParams as MarginLayoutParams).topMargin = 0
        }
    }

    /** Populates a reply preview (sender name, snippet / attachment glyph, accent tint). */
    fun bindReplyView(repliedMessage: ZIMMessage?, container: View, replyImage: ImageView, replySender: TextView, replyMessage: TextView) {
        // A null reply hides the whole container and leaves its child views as they were.
        if (repliedMessage == null) {
            container.visibility = View.GONE
            return
        }
        container.visibility = View.VISIBLE
        replySender.visibility = View.VISIBLE
        // Resets what an earlier bind may have left behind: the reply glyph, the snippet margins
        // and a visible preview image. The no-name branches below change all three.
        replyMessage.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        replyMessage.layoutParams = (replyMessage.layoutParams as MarginLayoutParams).apply { setMargins(0, 0, 0, 0) }
        replyImage.visibility = View.GONE
        // Attachments start with the generic file icon. It is replaced by a photo preview for
        // image types, or by a type-specific icon for pdf, xls and ppt.
        if (repliedMessage.type == ZIMMessageType.ATTACHMENT) {
            replyImage.visibility = View.VISIBLE
            var imgId: Drawable? = ImManager.instance.appContext.resources.getDrawable(R.drawable.ic_file_default, replyImage.context.theme)
            replyImage.setImageDrawable(imgId)
            // Precondition: an ATTACHMENT message must carry an attachment with a non-null type
            // and name, or the !! throws NullPointerException.
            if (repliedMessage.attachment?.type!!.contains("image")) {
                loadReplyImage(repliedMessage, replyImage)
            } else {
                // The mime type is first guessed from the file name. If the guess contains
                // "unknown", the guess is repeated, and then the attachment's declared type is
                // used when it is non-empty. For example, an unknown guess with a declared type of
                // application/pdf selects ic_impdf.
                var mimeType = ChatUtils.getMimeType(repliedMessage.attachment?.name!!)
                if (mimeType.contains("unknown")) {
                    mimeType = ChatUtils.getMimeType(repliedMessage.attachment?.name!!)
                    if (mimeType.contains("unknown")) {
                        if (!TextUtils.isEmpty(repliedMessage.attachment?.type)) {
                            mimeType = repliedMessage.attachment?.type!!
                        }
                    }
                }
                // The three checks are independent substring tests. A type containing more than
                // one of pdf, xls and ppt keeps the last match, and any other type keeps the
                // generic icon.
                if (mimeType.contains("pdf")) {
                    imgId = ImManager.instance.appContext.resources.getDrawable(R.drawable.ic_impdf, replyImage.context.theme)
                }
                if (mimeType.contains("xls")) {
                    imgId = ImManager.instance.appContext.resources.getDrawable(R.drawable.ic_xls, replyImage.context.theme)
                }
                if (mimeType.contains("ppt")) {
                    imgId = ImManager.instance.appContext.resources.getDrawable(R.drawable.ic_imppt, replyImage.context.theme)
                }
                replyImage.setImageDrawable(imgId)
            }
        }
        // An empty actor id sends the lookup to the agent details fetcher, keyed by extId. A
        // non-empty id goes to the user details fetcher together with the service org id.
        if (TextUtils.isEmpty(repliedMessage.actor.id)) {
            ImManager.instance.imClientInterface.agentDetailsFetcher()?.showDialog(2, repliedMessage.actor.extId,
                { agentDetail, _ ->
                    ImManager.instance.messageCache.put(repliedMessage.actor.extId!!, agentDetail as AgentModel)
                    // On success the agent detail is cached in messageCache under extId before it
                    // names the sender. The current user, whose extId equals zuid, is shown with
                    // the "you" string instead.
                    replySender.text = agentDetail.name
                    if (repliedMessage.actor.extId.equals(ImManager.instance.zuid)) {
                        replySender.text = replySender.resources.getString(R.string.you)
                    } else if (TextUtils.isEmpty(agentDetail.name)) {
                        // With no name to show, the sender line is hidden. The snippet then
                        // carries a leading reply glyph with 8dp padding and gets 16dp top and
                        // bottom margins.
                        replySender.visibility = View.GONE
                        replyMessage.setCompoundDrawablesWithIntrinsicBounds(replySender.resources.getDrawable(R.drawable.ic_messagereply, replySender.context.theme), null, null, null)
                        replyMessage.compoundDrawablePadding = ChatUtils.dpToPxRounded(8)
                        // The cast requires the reply text view to sit inside a RelativeLayout.
                        val rlp = replyMessage.layoutParams as RelativeLayout.LayoutParams
                        rlp.setMargins(0, ChatUtils.dpToPxRounded(16), 0, ChatUtils.dpToPxRounded(16))
                        replyMessage.layoutParams = rlp
                    }
                },
                { _, errorMessage -> ChatUtils.logMessage("setComposeTextReplyContainer : $errorMessage") })
            // With no fetcher configured, the safe call above did nothing, so the name comes
            // straight from the message actor.
            if (ImManager.instance.imClientInterface.agentDetailsFetcher() == null) {
                replySender.text = repliedMessage.actor.name
                if (repliedMessage.actor.extId.equals(ImManager.instance.zuid)) {
                    replySender.text = replySender.resources.getString(R.string.you)
                } else if (TextUtils.isEmpty(repliedMessage.actor.name)) {
                    replySender.visibility = View.GONE
                    replyMessage.setCompoundDrawablesWithIntrinsicBounds(replySender.resources.getDrawable(R.drawable.ic_messagereply, replySender.context.theme), null, null, null)
                    replyMessage.compoundDrawablePadding = ChatUtils.dpToPxRounded(8)
                    val rlp = replyMessage.layoutParams as RelativeLayout.LayoutParams
                    rlp.setMargins(0, ChatUtils.dpToPxRounded(16), 0, ChatUtils.dpToPxRounded(16))
                    replyMessage.layoutParams = rlp
                }
            }
        } else {
            // serviceOrgId must be non-null here, or the !! throws before the request is sent.
            ImManager.instance.imClientInterface.userDetailsFetcher()?.sendList(listOf(repliedMessage.actor.extId), ImManager.instance.serviceOrgId!!, { entityDetailMap, _ ->
                val user = (entityDetailMap as Map<*, ContactInfo>?)?.get(repliedMessage.actor.extId)
                replySender.text = user?.name
                // The emptiness test reads the map again rather than the looked-up user. A missing
                // entry, a null map or a blank name all hide the sender line.
                if (TextUtils.isEmpty(entityDetailMap?.get(repliedMessage.actor.extId)?.name)) {
                    replySender.visibility = View.GONE
                    replyMessage.setCompoundDrawablesWithIntrinsicBounds(replySender.resources.getDrawable(R.drawable.ic_messagereply, replySender.context.theme), null, null, null)
                    replyMessage.compoundDrawablePadding = ChatUtils.dpToPxRounded(8)
                    val rlp = replyMessage.layoutParams as RelativeLayout.LayoutParams
                    rlp.setMargins(0, ChatUtils.dpToPxRounded(16), 0, ChatUtils.dpToPxRounded(16))
                    replyMessage.layoutParams = rlp
                }
            },
                { _, errorMessage -> ChatUtils.logMessage("setComposeTextReplyContainer : $errorMessage") })
            // This fallback, like the user fetcher path above, has no "you" substitution for the
            // current user.
            if (ImManager.instance.imClientInterface.userDetailsFetcher() == null) {
                replySender.text = repliedMessage.actor.name
                if (TextUtils.isEmpty(repliedMessage.actor.name)) {
                    replySender.visibility = View.GONE
                    replyMessage.setCompoundDrawablesWithIntrinsicBounds(replySender.resources.getDrawable(R.drawable.ic_messagereply, replySender.context.theme), null, null, null)
                    replyMessage.compoundDrawablePadding = ChatUtils.dpToPxRounded(8)
                    val rlp = replyMessage.layoutParams as RelativeLayout.LayoutParams
                    rlp.setMargins(0, ChatUtils.dpToPxRounded(16), 0, ChatUtils.dpToPxRounded(16))
                    replyMessage.layoutParams = rlp
                }
            }
        }
        // The snippet is set after the sender lookup starts. Callbacks that arrive later change
        // only the sender line, the glyph and the margins.
        replyMessage.text = repliedMessage.displayMessage
        // An attachment with no caption falls back to its file name as the snippet.
        if (repliedMessage.type.equals(ZIMMessageType.ATTACHMENT)) {
            replyImage.visibility = View.VISIBLE
            if (TextUtils.isEmpty(repliedMessage.displayMessage)) {
                replyMessage.text = repliedMessage.attachment?.name
            }
        }
        // The accent color is applied to the sender on every path, including when the sender line
        // is hidden.
        replySender.setTextColor(ChatUtils.getAccentTint(replySender.context))
    }

    /** Renders the message_deleted placeholder in italics. */
    fun showDeletedMessage(view: TextView) {
        view.visibility = View.VISIBLE
        view.text = view.resources.getString(R.string.message_deleted)
        // Passing the current typeface keeps its family and adds italic. Nothing here resets it,
        // so the view stays italic until another bind changes its typeface.
        view.setTypeface(view.typeface, Typeface.ITALIC)
    }

    /** Tints the end drawable of a sent/delivered tick with translucent text colour. */
    fun tintUnreadTick(view: TextView) {
        // Index 2 of compoundDrawables is the right drawable. The caller must have placed a
        // drawable there, because wrap and setTint need a non-null drawable.
        var drawable = view.compoundDrawables[2]
        drawable = DrawableCompat.wrap(drawable)
        // Uses alpha 138 of 255, about 54%, over the view's current text RGB. For example, text
        // color 0xFF202020 gives a tick of 0x8A202020.
        DrawableCompat.setTint(drawable, Color.argb(
            138,
            Color.red(view.currentTextColor),
            Color.green(view.currentTextColor),
            Color.blue(view.currentTextColor)))
        // SRC_IN keeps the glyph's shape alpha and replaces its color with the tint.
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN)
        drawable = drawable.mutate()
        // The relative setter puts the drawable at the end slot, which is the right side in
        // left-to-right layouts.
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
    }

    /** Maps a {@link ZIMMessageStatus} to a single/double tick, queued glyph, or failure mark, and tints it to match. */
    fun bindStatusTick(message: ZIMMessage, view: TextView) {
        // SENT and DELIVERED share the dimmed double tick, READ gets the accent-tinted double
        // tick, and QUEUED gets a dimmed single tick. DELETED gets the failure glyph in the
        // deleted color, and any other status clears all compound drawables.
        when (message.status) {
            ZIMMessageStatus.SENT, ZIMMessageStatus.DELIVERED -> {
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, view.resources.getDrawable(R.drawable.ic_doubletick), null)
                tintUnreadTick(view)
            }
            ZIMMessageStatus.READ -> {
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, view.resources.getDrawable(R.drawable.ic_doubletick), null)
                tintReadTick(view)
            }
            ZIMMessageStatus.QUEUED -> {
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, view.resources.getDrawable(R.drawable.ic_singletick), null)
                tintQueuedTick(view)
                // A message id containing "LOCAL" swaps the single tick for the queued glyph. The
                // new drawable is tinted again because it arrives untinted.
                if (message.messageId.contains("LOCAL")) {
                    view.setCompoundDrawablesWithIntrinsicBounds(null, null, view.resources.getDrawable(R.drawable.ic_queued), null)
                    tintQueuedTick(view)
                }
            }
            ZIMMessageStatus.DELETED -> {
                // DELETED also changes the text color, and no other branch here sets the text
                // color back.
                view.setTextColor(view.resources.getColor(R.color.deleted_color))
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, view.resources.getDrawable(R.drawable.ic_imfailed), null)
                var drawable = view.compoundDrawables[2]
                drawable = DrawableCompat.wrap(drawable)
                DrawableCompat.setTint(drawable, ContextCompat.getColor(view.context, R.color.deleted_color))
                DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN)
                drawable = drawable.mutate()
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
            }
            else -> view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
        // The padding is set after every branch, including the one that clears the drawables.
        view.compoundDrawablePadding = ChatUtils.dpToPxRounded(8)
    }

    /** Shows the message body, truncating long text to 250 chars plus an ellipsis. */
    fun bindTextPreview(view: TextView, message: ZIMMessage) {
        // The view is hidden first, so an empty or null body leaves it gone.
        view.visibility = View.GONE
        if (!TextUtils.isEmpty(message.displayMessage)) {
            view.visibility = View.VISIBLE
            view.setTextColor(ChatUtils.getHeaderColor(view.context))
            view.text = message.displayMessage
            // Length counts UTF-16 chars. A 300-char body shows chars 0 to 249 plus "...", 253
            // chars in all. A body of exactly 250 chars is shown whole.
            if (message.displayMessage.length > 250) {
                view.text = message.displayMessage.substring(0, 250) + "..."
            }
            // Adds 4px of extra line spacing and a 1.1 multiplier.
            view.setLineSpacing(4.0f, 1.1f)
        }
    }

    /** Shows the view and wires {@code onClickListener} when the message has a full-content URL; otherwise hides it. */
    fun bindClickListener(view: View, message: ZIMMessage, onClickListener: View.OnClickListener) {
        if (!TextUtils.isEmpty(message.fullContentURL)) {
            view.visibility = View.VISIBLE
            // A new MainScope coroutine calls fetchSenderName on the IO dispatcher. The click
            // listener below is attached right away, without waiting for it.
            MainScope().launch {
                withContext(Dispatchers.IO) { fetchSenderName(message) }
            }
            view.setOnClickListener(onClickListener)
        } else {
            // Without a URL the view is hidden, but a listener from an earlier bind stays
            // attached.
            view.visibility = View.GONE
        }
    }

    /** Tags the item view with the message and consumes long-press to run {@code itemLongClickListener} (after hiding the soft keyboard). */
    fun bindLongClickListener(itemView: View, itemLongClickListener: (ZIMMessage) -> Unit, message: ZIMMessage) {
        // The message is stored with the all_channels string resource id as the tag key, so it can
        // be read back with getTag(R.string.all_channels).
        itemView.setTag(R.string.all_channels, message)
        itemView.setOnLongClickListener {
            (itemView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(itemView.windowToken, 0)
            itemLongClickListener(message)
            // Returning true consumes the long press, so no click is delivered after it.
            true
        }
    }

    /** Tints the end drawable with the text colour at reduced alpha. */
    fun tintQueuedTick(view: TextView) {
        // Dims the glyph the same way as tintUnreadTick: alpha 138 over the current text RGB. Any
        // text color set before the call is therefore reflected in the tick.
        var drawable = view.compoundDrawables[2]
        drawable = DrawableCompat.wrap(drawable)
        DrawableCompat.setTint(drawable, Color.argb(
            138,
            Color.red(view.currentTextColor),
            Color.green(view.currentTextColor),
            Color.blue(view.currentTextColor)))
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN)
        drawable = drawable.mutate()
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
    }

    /** Tints the end drawable (the read tick) with the accent tint. */
    fun tintReadTick(view: TextView) {
        var drawable = view.compoundDrawables[2]
        drawable = DrawableCompat.wrap(drawable)
        // Uses the accent color at full opacity, and SRC_IN colors only the glyph's opaque pixels.
        DrawableCompat.setTint(drawable, ChatUtils.getAccentTint(view.context))
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN)
        drawable = drawable.mutate()
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
    }

    /**
     * Renders the reply quote above a message: direction-based container tint,
     * tap-through click, attachment glyph or image preview, sender name chosen by
     * actor type (agent / end user / bot), snippet text, and border tint.
     */
    fun bindReplyContainer(repliedMessage: ZIMMessage?, messsageDirection: ZIMMessageDirection, container: View, replyImage: ImageView, replySender: TextView, replyMessage: TextView, replyMessageClickListener: (ZIMMessage) -> Unit, borderLine: View) {
        if (repliedMessage == null) {
            container.visibility = View.GONE
            return
        }
        // Outgoing replies get the surface color behind the quote and incoming ones get the
        // neutral background color, both with SRC_ATOP. The container must already have a
        // background drawable.
        if (messsageDirection == ZIMMessageDirection.OUT) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                container.background.colorFilter = BlendModeColorFilter(ChatUtils.getSurfaceColor(container.context), BlendMode.SRC_ATOP)
            } else {
                container.background.setColorFilter(ChatUtils.getSurfaceColor(container.context), PorterDuff.Mode.SRC_ATOP)
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                container.background.colorFilter = BlendModeColorFilter(ChatUtils.getNeutralBg2Color(container.context), BlendMode.SRC_ATOP)
            } else {
                container.background.setColorFilter(ChatUtils.getNeutralBg2Color(container.context), PorterDuff.Mode.SRC_ATOP)
            }
        }
        // The click handler receives the replied message, not the message that quotes it.
        container.setOnClickListener { replyMessageClickListener(repliedMessage) }
        container.visibility = View.VISIBLE
        replySender.visibility = View.VISIBLE
        // Unlike bindReplyView, this method clears no compound drawable. Its no-name branches use
        // a 20dp top margin instead of a reply glyph.
        replyMessage.layoutParams = (replyMessage.layoutParams as MarginLayoutParams).apply { setMargins(0, 0, 0, 0) }
        replyImage.visibility = View.GONE
        // The icon selection is the same as in bindReplyView: generic icon, then an image preview
        // or a pdf, xls or ppt icon.
        if (repliedMessage.type == ZIMMessageType.ATTACHMENT) {
            replyImage.visibility = View.VISIBLE
            var imgId: Drawable? = ImManager.instance.appContext.resources.getDrawable(R.drawable.ic_file_default, replyImage.context.theme)
            replyImage.setImageDrawable(imgId)

            if (repliedMessage.attachment?.type!!.contains("image")) {
                loadReplyImage(repliedMessage, replyImage)
            } else {
                var mimeType = ChatUtils.getMimeType(repliedMessage.attachment?.name!!)
                if (mimeType.contains("unknown")) {
                    mimeType = ChatUtils.getMimeType(repliedMessage.attachment?.name!!)
                    if (mimeType.contains("unknown")) {
                        if (!TextUtils.isEmpty(repliedMessage.attachment?.type)) {
                            mimeType = repliedMessage.attachment?.type!!
                        }
                    }
                }
                if (mimeType.contains("pdf")) {
                    imgId = ImManager.instance.appContext.resources.getDrawable(R.drawable.ic_impdf, replyImage.context.theme)
                }
                if (mimeType.contains("xls")) {
                    imgId = ImManager.instance.appContext.resources.getDrawable(R.drawable.ic_xls, replyImage.context.theme)
                }
                if (mimeType.contains("ppt")) {
                    imgId = ImManager.instance.appContext.resources.getDrawable(R.drawable.ic_imppt, replyImage.context.theme)
                }
                replyImage.setImageDrawable(imgId)
            }
        }
        // The lookup is chosen by actor type, not by whether the actor id is empty. An actor type
        // other than AGENT, END_USER or BOT leaves the sender text as the view last held it.
        if (repliedMessage.actor.type == ZIMActorType.AGENT) {
            // The failure callbacks on these paths are empty, so a failed lookup leaves the sender
            // line unchanged.
            ImManager.instance.imClientInterface.agentDetailsFetcher()?.showDialog(2, repliedMessage.actor.extId,
                { agentDetail, _ ->
                    ImManager.instance.messageCache.put(repliedMessage.actor.extId!!, agentDetail as AgentModel)
                    replySender.text = agentDetail.name
                    if (repliedMessage.actor.extId.equals(ImManager.instance.zuid)) {
                        replySender.text = replySender.resources.getString(R.string.you)
                    } else if (TextUtils.isEmpty(agentDetail.name)) {
                        // When the sender line is hidden, the snippet gets a 20dp top margin in
                        // place of the zeros set above.
                        replySender.visibility = View.GONE
                        val rlp = replyMessage.layoutParams as RelativeLayout.LayoutParams
                        rlp.setMargins(0, ChatUtils.dpToPxRounded(20), 0, 0)
                        replyMessage.layoutParams = rlp
                    }
                },
                { _, _ -> })
            if (ImManager.instance.imClientInterface.agentDetailsFetcher() == null) {
                replySender.text = repliedMessage.actor.name
                if (repliedMessage.actor.extId.equals(ImManager.instance.zuid)) {
                    replySender.text = replySender.resources.getString(R.string.you)
                } else if (TextUtils.isEmpty(repliedMessage.actor.name)) {
                    replySender.visibility = View.GONE
                    val rlp = replyMessage.layoutParams as RelativeLayout.LayoutParams
                    rlp.setMargins(0, ChatUtils.dpToPxRounded(20), 0, 0)
                    replyMessage.layoutParams = rlp
                }
            }
        } else if (repliedMessage.actor.type == ZIMActorType.END_USER) {
            // The end-user name is read from the returned map under extId. A null map, a missing
            // key or an empty name hides the sender line.
            ImManager.instance.imClientInterface.userDetailsFetcher()?.sendList(listOf(repliedMessage.actor.extId), ImManager.instance.serviceOrgId!!, { s, _ ->
                replySender.text = (s as Map<*, ContactInfo>?)?.get(repliedMessage.actor.extId)?.name
                if (TextUtils.isEmpty(s?.get(repliedMessage.actor.extId)?.name)) {
                    replySender.visibility = View.GONE
                    val rlp = replyMessage.layoutParams as RelativeLayout.LayoutParams
                    rlp.setMargins(0, ChatUtils.dpToPxRounded(20), 0, 0)
                    replyMessage.layoutParams = rlp
                }
            },
                { _, _ -> })
            if (ImManager.instance.imClientInterface.userDetailsFetcher() == null) {
                replySender.text = repliedMessage.actor.name
                if (TextUtils.isEmpty(repliedMessage.actor.name)) {
                    replySender.visibility = View.GONE
                    val rlp = replyMessage.layoutParams as RelativeLayout.LayoutParams
                    rlp.setMargins(0, ChatUtils.dpToPxRounded(20), 0, 0)
                    replyMessage.layoutParams = rlp
                }
            }
        } else if (repliedMessage.actor.type == ZIMActorType.BOT) {
            // Bot names come directly from the actor, with no lookup and no hiding when the name
            // is empty.
            replySender.text = repliedMessage.actor.name
        }
        replyMessage.text = repliedMessage.displayMessage
        if (repliedMessage.type.equals(ZIMMessageType.ATTACHMENT)) {
            replyImage.visibility = View.VISIBLE
            if (TextUtils.isEmpty(repliedMessage.displayMessage)) {
                replyMessage.text = repliedMessage.attachment?.name
            }
        }
        // Location messages with no text use ChatUtils.getLocationText as the snippet.
        if (repliedMessage.type.equals(ZIMMessageType.LOCATION)) {
            if (TextUtils.isEmpty(repliedMessage.displayMessage)) {
                replyMessage.text = ChatUtils.getLocationText(repliedMessage)
            }
        }
        // Every non-null reply reaches this point, so the sender text and the border line's
        // background drawable are tinted on all paths.
        ChatUtils.tintTextView(replySender)
        ChatUtils.tintDrawable(replyImage.context, borderLine.background)
    }

    /** Currently does nothing. */
    fun bindEmptyReply(repliedMessage: ZIMMessage?, replyContainer: View, messageTextView: TextView) {
    }

    /** Loads a reply image preview: from the stored file, else by downloading it first (decoding and cropping off the main thread). */
    fun loadReplyImage(message: ZIMMessage, replyImage: ImageView) {
        // A null attachment id makes isAttachmentDownloaded return false and the next line return,
        // which leaves the icon set by the caller.
        val isDownloaded = isAttachmentDownloaded(message)
        val attachmentId = message.attachment?.id ?: return
        if (!isDownloaded) {
            // This request writes the downloaded bytes to the attachment path and decodes them
            // inside the callback, on whatever thread the session service uses for it.
            ImManager.instance.sessionService?.downloadAttachment(message.sessionId, message.attachment?.id!!, { bytes ->
                ChatUiHelper.writeFileBytes(ChatUtils.getAttachmentPath(attachmentId), bytes)
                var bitmap = BitmapFactory.decodeFile(ChatUtils.getAttachmentPath(attachmentId))
                if (bitmap != null) {
                    // The bitmap is cropped square and then passed to roundBitmap with a 4dp
                    // value. A file that does not decode leaves the current icon in place.
                    bitmap = ChatUtils.cropSquare(bitmap)
                    // Setting the transparent color first clears the placeholder before the bitmap
                    // is shown.
                    replyImage.setImageResource(android.R.color.transparent)
                    replyImage.setImageBitmap(ChatUtils.roundBitmap(bitmap!!, ChatUtils.dpToPxRounded(4), true, true))
                }
            },
                {})
            ImManager.instance.sessionService?.downloadAttachment(message.sessionId, message.attachment?.id!!,
                { bytes ->
                    ChatUiHelper.writeFileBytes(ChatUtils.getAttachmentPath(attachmentId), bytes)
                    // Here decoding and cropping run on Dispatchers.IO, and only the two ImageView
                    // calls switch to Dispatchers.Main, so the view is touched only on the main
                    // thread.
                    MainScope().launch {
                        withContext(Dispatchers.IO) {
                            var bitmap = BitmapFactory.decodeFile(ChatUtils.getAttachmentPath(attachmentId))
                            if (bitmap != null) {
                                bitmap = ChatUtils.cropSquare(bitmap)
                                withContext(Dispatchers.Main) {
                                    replyImage.setImageResource(android.R.color.transparent)
                                    replyImage.setImageBitmap(ChatUtils.roundBitmap(bitmap!!, ChatUtils.dpToPxRounded(4), true, true))
                                }
                            }
                        }
                    }
                },
                {})
        } else {
            // For a stored file, decoding tries the attachment path and then the local path, the
            // same order isAttachmentDownloaded checks.
            MainScope().launch {
                withContext(Dispatchers.IO) {
                    // The id is read again inside the coroutine, and a null here ends only the
                    // withContext block.
                    val attachmentId = message.attachment?.id ?: return@withContext
                    var bitmap = BitmapFactory.decodeFile(ChatUtils.getAttachmentPath(attachmentId))
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeFile(ChatUtils.getLocalAttachmentPath(attachmentId))
                    }
                    if (bitmap != null) {
                        bitmap = ChatUtils.cropSquare(bitmap)
                        withContext(Dispatchers.Main) {
                            replyImage.setImageResource(android.R.color.transparent)
                            replyImage.setImageBitmap(ChatUtils.roundBitmap(bitmap!!, ChatUtils.dpToPxRounded(4), true, true))
                        }
                    }
                }
            }
        }
    }

    /** Writes the time / status line under a bubble, swapping in failed / queued / read status glyphs for outgoing messages. */
    fun bindTimeAndStatus(time1: TextView, time2: TextView, message: ZIMMessage) {
        // Both time views start in the border color. The lines below decide which of them is
        // visible.
        time1.setTextColor(ChatUtils.getBorderColor(time1.context))
        time2.setTextColor(ChatUtils.getBorderColor(time1.context))
        if (TextUtils.isEmpty(message.displayMessage)) {
            // Messages without text show the time in time2.
            time1.visibility = View.GONE
            time2.visibility = View.VISIBLE
        } else {
            time1.visibility = View.VISIBLE
            time2.visibility = View.GONE
        }
        // time2 always gets the time of day and white text, which the outgoing branches may then
        // override. time1's text is not set here.
        time2.text = ChatUtils.formatTimeOfDay(message.createdTime)
        time2.setTextColor(Color.WHITE)
        if (message.direction == ZIMMessageDirection.OUT) {
            // A failed outgoing message shows the failed label, two spaces and then the time, in
            // the failed color, with the failure glyph and 8dp padding.
            if (message.status == ZIMMessageStatus.FAILED) {
                time2.setCompoundDrawablesWithIntrinsicBounds(null, null, time2.resources.getDrawable(R.drawable.ic_imfailed), null)
                time2.text = "${time2.resources.getString(R.string.failed)}  ${ChatUtils.formatTimeOfDay(message.createdTime)}"
                time2.setTextColor(time2.resources.getColor(R.color.failed_color))
                time2.compoundDrawablePadding = ChatUtils.dpToPxRounded(8)
            } else if (message.status == ZIMMessageStatus.QUEUED) {
                time2.setCompoundDrawablesWithIntrinsicBounds(null, null, time2.resources.getDrawable(R.drawable.ic_queued), null)
                tintQueuedTick(time2)
            } else if (message.status == ZIMMessageStatus.READ) {
                time2.setCompoundDrawablesWithIntrinsicBounds(null, null, time2.resources.getDrawable(R.drawable.ic_doubletick), null)
                tintReadTick(time2)
            }
            ImManager.instance.imClientInterface.uiConfig()
            // Every non-failed outgoing status then goes to bindStatusTick, which replaces the
            // glyph set above and tints it again. For example, READ ends with the accent-tinted
            // double tick, and SENT with the dimmed one.
            if (message.status != ZIMMessageStatus.FAILED) bindStatusTick(message, time2)
        } else {
            // Incoming messages show no status glyph. Clearing here also removes a glyph left by
            // an earlier outgoing bind.
            time2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }

    /** Shows the sender avatar (agent image, bot avatar, or contact image) when {@code showAvatar} is set; otherwise leaves it invisible. */
    fun bindAvatar(view: ImageView, message: ZIMMessage, showAvatar: Boolean) {
        // INVISIBLE rather than GONE keeps the avatar's space, so cells without an avatar keep the
        // same indent as cells with one.
        view.visibility = View.INVISIBLE
        if (showAvatar) {
            view.visibility = View.VISIBLE
            if (message.type == ZIMMessageType.TEMPLATE) {
                ImManager.instance.imClientInterface.uiConfig()
            }
            // Agents load an image by extId and bots get the bot avatar, and both return early.
            // Any other actor loads a contact image only when it has a name, and its extId must
            // then be non-null for the !!.
            if (message.actor.type == ZIMActorType.AGENT) {
                AvatarUtils.loadUserImage(message.actor.extId!!, view)
                return
            }
            if (message.actor.type == ZIMActorType.BOT) {
                AvatarUtils.setBotAvatar(view)
                return
            }
            ImManager.instance.imClientInterface.uiConfig()
            if (message.actor.name != null) {
                AvatarUtils.loadContactImage(message.actor.name!!, message.actor.extId!!, message.actor.photoURL, view)
            }
        }
    }

    /** Writes the time and, for outgoing messages, the status glyph into a single TextView. */
    fun bindStatusText(view: TextView, message: ZIMMessage) {
        view.setTextColor(ChatUtils.getBorderColor(view.context))
        view.text = ChatUtils.formatTimeOfDay(message.createdTime)
        // The text color comes from the imTextColorPrimary theme attribute. FAILED replaces it
        // with the failed color, and DELETED does so inside bindStatusTick.
        view.setTextColor(ChatUtils.resolveThemeAttr(view.context, R.attr.imTextColorPrimary))
        if (message.direction == ZIMMessageDirection.OUT) {
            if (message.status == ZIMMessageStatus.FAILED) {
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, view.resources.getDrawable(R.drawable.ic_imfailed), null)
                view.text = "${view.resources.getString(R.string.failed)}  ${ChatUtils.formatTimeOfDay(message.createdTime)}"
                view.setTextColor(view.resources.getColor(R.color.failed_color))
            }
            ImManager.instance.imClientInterface.uiConfig()
            // Non-failed outgoing statuses take their glyph, tint and padding from bindStatusTick.
            if (message.status != ZIMMessageStatus.FAILED) bindStatusTick(message, view)
        } else {
            // Incoming messages get no glyph. Clearing here removes one left by an earlier
            // outgoing bind.
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
        view.compoundDrawablePadding = ChatUtils.dpToPxRounded(8)
    }

    /** Looks up text for the message through the session service and shows it once a non-empty value arrives. */
    fun bindDataSourceText(view: TextView, message: ZIMMessage) {
        // The view keeps its current text when the session service is null, the lookup fails or it
        // returns an empty value. Otherwise the text is written inside the callback, on the thread
        // the service calls it on.
        ImManager.instance.sessionService?.getMessageById(message.sessionId, message.messageId, { msg, _ ->
            if (!TextUtils.isEmpty(msg)) {
                view.text = msg
            }
        }, {})
    }
}
// endregion
