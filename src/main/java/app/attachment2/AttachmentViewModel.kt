/*
 * Holds attachment-screen state and loads the message that a reply points to from local storage.
 * fetchReplyMessage passes the found message to replyMessageLiveData through postValue, so
 * observers get it on the main thread. A failure is only logged and leaves the LiveData unchanged.
 */
package app.attachment2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.im.ImManager
import app.im.model.Attachment2
import app.headers.ChatUtils
import zim.model.ZIMMessage

class AttachmentViewModel : ViewModel() {
    /**
     * setBusy is the only code here that writes this flag.
     */
    private var isBusy = false

    lateinit var attachment: Attachment2
    lateinit var sessionId: String
    lateinit var messageId: String
    lateinit var replyToMessageId: String
    lateinit var channelId: String
    lateinit var contactId: String

    val attachmentLiveData: MutableLiveData<Any> = MutableLiveData()
    val replyMessageLiveData: MutableLiveData<ZIMMessage> = MutableLiveData()

    fun fetchReplyMessage(sessionId: String, messageid: String) {
        ImManager.instance.sessionService?.getLocalMessageById(
            sessionId = sessionId,
            messageId = messageid,
            onSuccess = { response, dataSourceType ->
                replyMessageLiveData.postValue(response)
            },
            onFailure = {
                ChatUtils.logMessage(" getReplyMessageDetails : ${it?.message}")
            }
        )
    }

    fun setBusy(busy: Boolean) {
        isBusy = busy
    }


}
