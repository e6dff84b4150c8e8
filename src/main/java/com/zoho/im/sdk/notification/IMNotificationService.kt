/*
 * Handles inline replies typed into a chat notification. When the intent carries the reply action,
 * it reads the typed text from the RemoteInput results and rebuilds the shown notification with
 * the reply appended as a "You" message. It then sends the text to the session named by the
 * "sessionId" extra, on the IO dispatcher inside runBlocking, so the service's worker thread waits
 * for sendReply to return. Send errors are logged with their message and type.
 */
package com.zoho.im.sdk.notification

import android.app.IntentService
import android.app.Notification
import android.content.Intent
import androidx.core.app.RemoteInput
import com.zoho.im.core.ZIMError
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import app.headers.ChatUtils
import app.im.ImManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import zim.model.ZIMMessage
import zim.model.ZimSession
import app.notification.ReplyNotificationKeys

internal class IMNotificationService : IntentService("IMIntentService") {

    override fun onHandleIntent(intent: Intent?) {
        if (intent != null) {
            val action = intent.action
            // A null intent or any other action is ignored.
            if (ReplyNotificationKeys.getReplyAction() == action) {

                // Defaults to 0 when the extra is absent; this id picks which active notification
                // is rebuilt and replaced.
                val notificationId = intent.getIntExtra("notificationId", 0)
                val reply = getReplyText(intent)!!
                showReplyNotification(notificationId, reply)

                // The notification is updated first, so the reply shows before the send is issued.
                runBlocking {
                    withContext(Dispatchers.IO) {
                        val sessionId = intent.getStringExtra("sessionId")!!
                        val message = getReplyText(intent)!!.toString()
                        sendReply(sessionId, message)
                    }
                }
            }
        }
    }

    // Get reply text from notification
    private fun getReplyText(intent: Intent): CharSequence? {
        // Null when the intent holds no RemoteInput results; the key lookup is also null when no
        // text was entered under the reply key.
        val remoteInput = RemoteInput.getResultsFromIntent(intent)
        return remoteInput?.getCharSequence(ReplyNotificationKeys.getKeyTextReply())
    }

    // Show reply notification with MessageStyle if available
    private fun showReplyNotification(notifId: Int, message: CharSequence?) {
        // Nothing is posted when there is no reply text.
        message?.let {
            var mStyle =
                ImManager.getInstance().chatFeature?.getMessagingStyle(this, notifId)
            // recoverBuilder starts from the notification now shown under this id, so only its
            // style is replaced below.
            val builder: Notification.Builder = Notification.Builder.recoverBuilder(
                this, ImManager.getInstance().chatFeature?.getActiveNotification(this, notifId)
            )

            // A new style gets the old conversation title and messages, with the reply added last.
            val noti = Notification.MessagingStyle("you")
            noti.conversationTitle = mStyle?.conversationTitle
            mStyle?.messages?.forEach {
                noti.addMessage(Notification.MessagingStyle.Message(it.text, it.timestamp, it.sender))
            }
            val replyNoti = Notification.MessagingStyle.Message(
                message,
                System.currentTimeMillis(), "You")
            noti.addMessage(replyNoti)

            builder.setStyle(noti)
            val newNotification = builder.build()
            // Posting under the same id replaces the shown notification instead of adding another.
            ImManager.getInstance().chatFeature?.getNotificationManager()?.notify(notifId, newNotification)
        }
    }

    // Send reply to session
    suspend fun sendReply(sessionId: String, message: String) {
        ImManager.getInstance().sessionService?.sendTextMessage(message, "", sessionId, null, MessageCallback, ErrorCallback)
    }

    private object MessageCallback : (ZIMMessage, ZimSession?, ZIMDataSourceType) -> Unit {
        override fun invoke(message: ZIMMessage, session: ZimSession?, source: ZIMDataSourceType) {
        }
    }

    private object ErrorCallback : (ZIMMessage?, ZIMError?) -> Unit {
        override fun invoke(failedMessage: ZIMMessage?, imError: ZIMError?) {
            ChatUtils.logWithTag( " error : " + imError?.message + " : " + imError?.type, null)
        }
    }
}
