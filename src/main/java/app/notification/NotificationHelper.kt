/*
 * Builds and posts the app's instant-messaging notifications: the result of an attachment
 * download, and chat notifications built from push data maps. A push map's "addInfo" JSON is
 * parsed into a Notification2, which holds the message body, an optional attachment, an optional
 * sender and the session status. handleNotification then posts it in one of three layouts: a chat
 * transfer, an open chat request with a pick-up action, or a messaging-style conversation with
 * inline reply. Every notify call goes through the one NotificationManager held by the instance.
 * Chat notifications use the session id's hash as their id, so a newer post for a session replaces
 * the earlier one.
 */
package app.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.app.RemoteInput
import androidx.core.graphics.drawable.IconCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.headers.ChatUtils
import app.im.ImManager
import com.zoho.im.core.domain.model.ZIMInfoActionType
import com.zoho.im.sdk.R
import com.zoho.im.sdk.notification.IMNotificationService
import com.zoho.im.sdk.ui.ZohoIMActivity
import com.zoho.im.sdk.ui.utils.AvatarUtils
import org.json.JSONObject
import java.util.Locale

/**
 * Each instance reads the app context from ImManager when it is constructed, so ImManager must
 * already hold that context before this class is created.
 */
class NotificationHelper {

    /**
     * Fetched once at construction and used for every notify and cancel call in this class.
     */
    private var manager: NotificationManager = ImManager.instance.appContext.getSystemService(
        Context.NOTIFICATION_SERVICE
    ) as NotificationManager

    /**
     * Notification channels exist only from Android O, so on older versions the channel id passed
     * to the builders is ignored and nothing is created here.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The null check creates the channel only on first use; a channel that already exists
            // under this id is left as it is, so its importance or name is not reset.
            if (manager.getNotificationChannel(ChannelConstants.getChannelId()) == null) {
                manager.createNotificationChannel(NotificationChannel(ChannelConstants.getChannelId(), "IM", NotificationManager.IMPORTANCE_DEFAULT))
            }
        }
    }

    /**
     * Sends a local broadcast with no extras; in this class it is sent only after a
     * messaging-style chat notification has been posted.
     */
    fun broadcastListenerIntent() {
        val localIntent = Intent("notificationListener")
        LocalBroadcastManager.getInstance(ImManager.instance.appContext).sendBroadcast(localIntent)
    }

    fun getNotificationManager() = manager

    /**
     * Removes every notification this app has posted, including attachment notifications, not just
     * chat notifications.
     */
    fun cancelAll() = manager.cancelAll()

    /**
     * The notification id is attachmentId.hashCode(), so a later result for the same attachment
     * replaces the earlier notification. A non-null uri means the file was saved and gives a
     * tappable notification; null gives a failure text with no content intent.
     */
    fun showAttachmentNotification(fileName: String, attachmentId: String, uri: Uri?) {
        if (uri != null) {
            val builder: NotificationCompat.Builder =
                NotificationCompat.Builder(
                    ImManager.instance.appContext,
                    ChannelConstants.getChannelId()
                )
                    .setAutoCancel(true)
                    .setContentTitle(ImManager.instance.appContext.getString(R.string.attachment_download))
                    .setContentText(
                        ImManager.instance.appContext.getString(
                            R.string.file_saved,
                            fileName
                        )
                    )
                    .setSmallIcon(ImManager.instance.imUiConfiguration.drawableRes)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setColor(ChatUtils.getAccentColor(ImManager.instance.appContext))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
            // Implicit view intent, so the system picks an app for the file; the MIME type comes
            // from the file name's extension through ChatUtils.
            val notificationIntent = Intent()
            notificationIntent.action = Intent.ACTION_VIEW
            notificationIntent.setDataAndType(uri, ChatUtils.getMimeType(fileName))
            // Request code -1 is shared by all attachment notifications. PendingIntent matching
            // compares the intent's data and type, so different saved files still get separate
            // PendingIntents, and FLAG_ONE_SHOT lets each be used once.
            builder.setContentIntent(
                PendingIntent.getActivity(
                    ImManager.instance.appContext,
                    -1,
                    notificationIntent,
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                )
            )
            val notification: Notification = builder.build()
            manager.notify(attachmentId.hashCode(), notification)
        } else {
            // Same builder as above but with the not-saved text and no content intent, so tapping
            // only dismisses it.
            val builder: NotificationCompat.Builder =
                NotificationCompat.Builder(
                    ImManager.instance.appContext,
                    ChannelConstants.getChannelId()
                )
                    .setAutoCancel(true)
                    .setContentTitle(ImManager.instance.appContext.getString(R.string.attachment_download))
                    .setContentText(
                        ImManager.instance.appContext.getString(
                            R.string.file_not_saved,
                            fileName
                        )
                    )
                    .setSmallIcon(ImManager.instance.imUiConfiguration.drawableRes)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setColor(ChatUtils.getAccentColor(ImManager.instance.appContext))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
            val notification: Notification = builder.build()
            manager.notify(attachmentId.hashCode(), notification)
        }
    }

    /**
     * Returns the active notification with the given id, or null if there is none.
     */
    fun getActiveNotification(context: Context, id: Int): Notification? {
        // Linear scan of the notifications this app is currently showing, matched on id alone; the
        // notification's tag is not compared.
        val noti = (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .activeNotifications
        for (statusBarNotification in noti) {
            if (statusBarNotification.id == id) {
                return statusBarNotification.notification
            }
        }
        return null
    }

    /**
     * Extras for opening the chat screen from a notification. serviceOrgId carries the payload's
     * subtitle, which convertToCommonPayload fills with the org id, and messageCount is always
     * sent as 0.
     */
    fun createChatIntent(notificationPayload: Notification2): Intent {
        var intent = Intent(ImManager.instance.appContext, ZohoIMActivity::class.java)
        intent.putExtra("sessionId", notificationPayload.session.id)
        intent.putExtra("KEY_SESSIONSTATUS", notificationPayload.session.status)
        // sender is null when the payload has no actor; both extras are then null.
        intent.putExtra("sessionName", notificationPayload.sender?.name)
        intent.putExtra("assigneeZuid", notificationPayload.sender?.id)
        intent.putExtra("messageCount", 0)
        intent.putExtra("serviceOrgId", notificationPayload.subtitle)
        intent.putExtra("isFromNotification", true)
        return intent
    }

    /**
     * Same extras as createChatIntent plus isPickup=true; handleNotification gives it its own
     * request code so these extras are not merged with the chat intent's.
     */
    fun createPickUpIntent(notificationPayload: Notification2): Intent {
        var intent = Intent(ImManager.instance.appContext, ZohoIMActivity::class.java)
        intent.putExtra("sessionId", notificationPayload.session.id)
        intent.putExtra("KEY_SESSIONSTATUS", notificationPayload.session.status)
        intent.putExtra("sessionName", notificationPayload.sender?.name)
        intent.putExtra("assigneeZuid", notificationPayload.sender?.id)
        intent.putExtra("messageCount", 0)
        intent.putExtra("isFromNotification", true)
        intent.putExtra("serviceOrgId", notificationPayload.subtitle)
        intent.putExtra("isPickup", true)
        return intent
    }

    /**
     * Targets the notification service rather than the activity. notificationId is the session
     * id's hash, the same id handleNotification passes to notify, so the receiver can address that
     * exact notification.
     */
    fun createReplyIntent(notificationPayload: Notification2): Intent {
        val intent = Intent(ImManager.instance.appContext, IMNotificationService::class.java)
        intent.action = ReplyNotificationKeys.getReplyAction()
        intent.putExtra("notificationId", notificationPayload.session.id.hashCode())
        intent.putExtra("sessionId", notificationPayload.session.id)
        return intent
    }

    /**
     * A null map gives null. Any exception thrown while reading the payload is logged and turned
     * into null, so a malformed push never reaches the caller as an exception.
     */
    fun parsePayload(map: Map<String, String>?): Notification2? {
        if(map == null)
            return null
        return try{
            var imPayload = convertToCommonPayload(map)
            imPayload
        }catch(e: Exception) {
            ChatUtils.logWithTag(" caught exception in notification", null)
            e.printStackTrace()
            null
        }
    }

    /**
     * "msg", "addInfo", and the "message" and "session" objects are required, and so is every
     * field read with getString; a missing one throws, and parsePayload turns that into null. Only
     * "attachment" and "actor" are optional: isNull is true both when the key is absent and when
     * it holds JSON null.
     */
    private fun convertToCommonPayload(map: Map<String, String>): Notification2 {
        val orgId = ImManager.instance.getOrgId(map)
        val title = map.get("msg")!!

        val rawObject = JSONObject(map["addInfo"])
        val messageObject = rawObject.getJSONObject("message")

        var attachment: Notification2.NotificationBody.Attachment2? = null
        val attachmentData = if (messageObject.isNull("attachment")) null else messageObject.getJSONObject("attachment")

        if (attachmentData != null) {
            val name = attachmentData.getString("name")
            val size = attachmentData.getString("size")
            val id = attachmentData.getString("id")
            val type = attachmentData.getString("type")
            val url = attachmentData.getString("url")

            attachment = Notification2.NotificationBody.Attachment2(name, type, size, id, url)
        }

        // The body's fields are read in this order and passed positionally to NotificationBody;
        // the "targets" value goes in as queryId.
        var contentMap = messageObject.getString("index")
        val action: String = if (!TextUtils.isEmpty(messageObject.getString("action")))
            messageObject.getString("action")
        else ""
        val type: String = messageObject.getString("type")
        val message: String = messageObject.getString("displayMessage") // display message
        val id: String = messageObject.getString("id")
        val queryId: String = messageObject.getString("targets")

        val content : Notification2.NotificationBody = Notification2.NotificationBody(contentMap, type, message, id, queryId, action, attachment)

        // A missing or JSON-null actor leaves sender null. handleNotification then posts nothing
        // for a regular message, and the chat intents put null name and id extras.
        var actorMap :Notification2.Sender?
        val actorData = if (rawObject.isNull("actor")) null else rawObject.getJSONObject("actor")

        if (actorData != null ) {
            val id = actorData.getString("id")
            val name = actorData.getString("name")
            val type = actorData.getString("type")

            actorMap = Notification2.Sender(name, id, type)
        } else {
            actorMap = null
        }

        // The session status fields are passed positionally as assignee, old status, new status,
        // then session id.
        var sessionMap = rawObject.getJSONObject("session")
        var sessionId = sessionMap.getString("id")
        var assigneeId = sessionMap.getString("assigneeId")
        var oldStatus = sessionMap.getString("oldStatus")
        var newStatus = sessionMap.getString("status")

        var session = Notification2.StatusChange(assigneeId, oldStatus, newStatus, sessionId)


        // The org id from ImManager goes into subtitle, which the intent builders forward as
        // serviceOrgId.
        return Notification2(title = title, subtitle = orgId, sender = actorMap, content = content, session = session)
    }

    /**
     * Recovers the conversation already shown under this id, so a new message is appended to it
     * instead of starting a fresh thread. The result is null when no notification with that id is
     * showing or when it has no messaging style.
     */
    fun getMessagingStyle(context: Context, id: Int): NotificationCompat.MessagingStyle? {
        val noti = (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .activeNotifications
        for (statusBarNotification in noti) {
            if (statusBarNotification.id == id) {
                return NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(
                    statusBarNotification.notification
                )
            }
        }
        return null
    }

    /**
     * Returns false only when chatFeature is null or its parsing returns null. Once a payload is
     * parsed it returns true, even in the branch that posts nothing. The when branches are checked
     * in order, so a CHAT_TRANSFER action wins even when the session status is OPEN.
     */
    fun handleNotification(context: Context, data: Map<String, String>?): Boolean {
        ImManager.instance.chatFeature?.parsePayload(data)?.let {
            when {

                // The action string is compared with the enum constant's name, so it must match
                // that name exactly, including case.
                it.content.action == ZIMInfoActionType.CHAT_TRANSFER.name -> {
                    val builder =
                        NotificationCompat.Builder(
                            ImManager.instance.appContext,
                            ChannelConstants.getChannelId()
                        )
                            .setContentTitle("Chat Transferred")
                            .setContentText(it.content.displayMessage)
                            .setSmallIcon(ImManager.instance.imUiConfiguration.drawableRes)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setColor(ChatUtils.getAccentColor(context))
                            .setAutoCancel(true)
                    // The request code is the session id's hash, for example 96354 for id "abc".
                    // FLAG_UPDATE_CURRENT makes the latest payload's extras replace those of an
                    // earlier intent for the same session.
                    val contentPendingIntent = PendingIntent.getActivity(
                        ImManager.instance.appContext,
                        it.session.id.hashCode(),
                        createChatIntent(it),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    builder.setContentIntent(contentPendingIntent)
                    val notification = builder.build()
                    // Same id as the other chat branches, so this replaces any notification
                    // already shown for the session, including a messaging conversation.
                    manager.notify(it.session.id.hashCode(), notification)
                    return true
                }

                // An exact, case-sensitive match on the status string.
                it.session.status == "OPEN" -> {
                    val builder = NotificationCompat.Builder(
                        ImManager.instance.appContext,
                        ChannelConstants.getChannelId()
                    )
                        .setContentTitle("New Chat Request")
                        .setContentText(it.content.displayMessage)
                        .setSmallIcon(ImManager.instance.imUiConfiguration.drawableRes)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setColor(ChatUtils.getAccentColor(ImManager.instance.appContext))
                        .setAutoCancel(true)
                    val contentPendingIntent = PendingIntent.getActivity(
                        ImManager.instance.appContext,
                        it.session.id.hashCode(),
                        createChatIntent(it),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    builder.setContentIntent(contentPendingIntent)
                    // A request code one above the content one keeps this PendingIntent apart from
                    // it. Both target the same activity with no action or data, so sharing a code
                    // would let FLAG_UPDATE_CURRENT overwrite one's extras with the other's.
                    val replyPendingIntent = PendingIntent.getActivity(
                        ImManager.instance.appContext,
                        it.session.id.hashCode() + 1,
                        createPickUpIntent(it),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    // Pick-up button; tapping it opens the chat activity with isPickup=true, using
                    // request code 96355 for session "abc".
                    val action = NotificationCompat.Action.Builder(
                        R.drawable.ic_notif_send,
                        ImManager.instance.appContext.getString(R.string.pickUp),
                        replyPendingIntent
                    ).build()
                    builder.addAction(action)
                    val notification = builder.build()
                    manager.notify(it.session.id.hashCode(), notification)
                    return true
                }

                else -> {
                    // No sender, or a sender with an empty name, returns true without posting
                    // anything.
                    it.sender?.let { bot ->
                        if (TextUtils.isEmpty(bot.name))
                            return true
                        // The sender id is the Person key and the icon is a circular avatar made
                        // from the name's initials. The !! requires AvatarUtils to be set and to
                        // return a bitmap.
                        val person =
                            Person.Builder()
                                .setName(bot.name).setKey(bot.id)
                                .setIcon(
                                    IconCompat.createWithBitmap(
                                     AvatarUtils.instance?.createCircleInitialAvatar(context, bot.name)!!
                                    )
                                )
                                .build()
                        // A new style uses this sender as the user only when no conversation is
                        // showing for the session; otherwise messages are added to the recovered
                        // one.
                        var messagingStyle: NotificationCompat.MessagingStyle? =
                            getMessagingStyle(context, it.session.id.hashCode())
                        if (messagingStyle == null) {
                            messagingStyle = NotificationCompat.MessagingStyle(person)
                        }
                        // Overwritten on every post, so the title always shows the latest sender's
                        // name.
                        messagingStyle.conversationTitle = bot.name
                        // Message choice. Empty text with an attachment adds only the attachment
                        // icon string; text "hi" adds "hi" whether or not there is an attachment;
                        // empty text with no attachment adds an empty message.
                        if (TextUtils.isEmpty(it.content.displayMessage)) {
                            if (it.content.attachment != null)
                                messagingStyle.addMessage(
                                    ImManager.instance.appContext.getString(R.string.icon_attachment),
                                    System.currentTimeMillis(),
                                    person
                                )
                        }
                        if (!TextUtils.isEmpty(it.content.displayMessage) || it.content.attachment == null)
                        messagingStyle.addMessage(
                            it.content.displayMessage,
                            System.currentTimeMillis(),
                            person
                        )
                        val builder = NotificationCompat.Builder(
                            ImManager.instance.appContext,
                            ChannelConstants.getChannelId()
                        )
                            .setContentTitle(bot.name)
                            .setContentText(it.content.displayMessage)
                            .setSmallIcon(ImManager.instance.imUiConfiguration.drawableRes)
                            .setLargeIcon(AvatarUtils.instance?.createCircleInitialAvatar(context, bot.name))
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setColor(ChatUtils.getAccentColor(ImManager.instance.appContext))
                            .setStyle(messagingStyle)
                            .setAllowSystemGeneratedContextualActions(true)
                            .setAutoCancel(true)
                        // The text typed into the inline reply field is delivered in the
                        // RemoteInput results under this key.
                        val remoteInput = RemoteInput.Builder("KEY_TEXT_REPLY")
                            .setLabel(ImManager.instance.appContext.getString(R.string.message_compose_hint))
                            .build()
                        // Uses the same request code as the content intent below, but a service
                        // PendingIntent and an activity PendingIntent never match each other.
                        // FLAG_MUTABLE is needed because the system must add the typed reply to
                        // this intent.
                        val replyPendingIntent = PendingIntent.getService(
                            ImManager.instance.appContext,
                            it.session.id.hashCode(),
                            createReplyIntent(it),
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                        )
                        // The button label is upper-cased with the device's default locale.
                        val action =
                            NotificationCompat.Action.Builder(
                                R.drawable.ic_notif_send,
                                ImManager.instance.appContext.getString(R.string.reply)
                                    .uppercase(Locale.getDefault()),
                                replyPendingIntent
                            )
                                .addRemoteInput(remoteInput)
                                .setAllowGeneratedReplies(true)
                                .build()
                        builder.addAction(action)
                        val contentPendingIntent = PendingIntent.getActivity(
                            ImManager.instance.appContext,
                            it.session.id.hashCode(),
                            createChatIntent(it),
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                        builder.setContentIntent(contentPendingIntent)
                        // The message category lets the system treat this notification as a
                        // conversation message.
                        builder.setCategory(NotificationCompat.CATEGORY_MESSAGE)
                        val notification = builder.build()
                        manager.notify(it.session.id.hashCode(), notification)
                        // Sent only after notify, so anything receiving the broadcast can already
                        // find the posted notification.
                        broadcastListenerIntent()
                        return true
                    } ?: return true
                }
            }
        }
        // Reached only when there is no chat feature or no parsed payload.
        return false

    }

    }
