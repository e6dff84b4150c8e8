package app.chat3

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zoho.im.core.ZIMError
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import com.zoho.im.core.domain.model.ZIMMessageDirection
import com.zoho.im.sdk.ui.pubsub.PubSubPayloadParser
import app.im.ImManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.ChannelInfo
import model.SessionDetails
import model.ZIMMessage
import app.sessions.PermissionStatus
import app.headers.ChatUtils
import util.PermissionUtils
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ChatSessionViewModel : ViewModel() {
    val messages = MutableLiveData<MutableList<ZIMMessage>>()
    val notificationEvents = MutableLiveData<ZIMError>()
    val errorEvents = MutableLiveData<ZIMError>()

    // Server message id -> id of the locally added message it replaces
    val messageCache: MutableMap<String?, String?> = HashMap()

    // Number of incoming messages received while the chat is open
    var messageIndex = 0
    var hasMore = true
    var paginationMessageId: String? = null
    var messageId: String? = null
    var isInitialLoadComplete = false
    var sessionId: String? = null
    var departmentId: String? = null

    fun subscribePubsub() {
        ImManager.getInstance().getPubsubChannels({ list: List<ChannelInfo>, source: ZIMDataSourceType ->
            if (source == ZIMDataSourceType.REMOTE) {
                // Only remote results are used, and only the first channel in the list.
                MainScope().launch {
                    withContext(Dispatchers.IO) {
                        ImManager.getInstance().setPubsubChannelId(list[0].id)
                        ImManager.getInstance().subscribePubsub(list[0].id, ImManager.getInstance().currentChatId)
                    }
                }
            }
        }, { error: ZIMError ->
            ChatUtils.log("subscribePubsub :" + error.message)
        })
    }

    /**
     * Always resumes with 1, on success or error. The outcome is kept in the permission status: a
     * null map means not configured, and no granted entries means denied.
     */
    suspend fun checkIMPermission(): Int = suspendCoroutine { continuation ->
        ImManager.getInstance().checkIMPermission({ map: Map<String, Any>?, _: Int ->
            ImManager.getInstance().setPermissionMap(map)
            if (map == null) {
                ImManager.getInstance().setPermissionStatus(PermissionStatus.notConfigured())
            } else if (PermissionUtils.grantedEntries(map).isEmpty()) {
                ImManager.getInstance().setPermissionStatus(PermissionStatus.denied())
            } else {
                ImManager.getInstance().setPermissionStatus(PermissionStatus.granted())
            }
            ChatUtils.log(" xxx department id and map on permission chk -> " + ImManager.getInstance().departmentPermissions)
            continuation.resume(1)
        }, { _: Int, errorMessage: String ->
            ChatUtils.log(" checkIMPermission : " + errorMessage)
            // A failed check is recorded as denied, the same as a map with no granted entries.
            ImManager.getInstance().setPermissionStatus(PermissionStatus.denied())
            continuation.resume(1)
        })
    }

    fun loadMessages() {
        ImManager.getInstance().getMessages(sessionId, { response: List<ZIMMessage>, _: Boolean, source: ZIMDataSourceType ->
            if (source == ZIMDataSourceType.LOCAL && response.size > 2) {
                messages.postValue(response.toMutableList())
            }
            if (source == ZIMDataSourceType.REMOTE) {
                // A remote page of fewer than 45 messages is taken as the last one, which stops
                // further pagination.
                if (response.size < 45) {
                    hasMore = false
                }
                messages.postValue(response.toMutableList())
                if (response.size > 0) {
                    paginationMessageId = response[0].id
                }
                if (messageIndex > 0) {
                    markRead()
                }
                if (!isInitialLoadComplete) {
                    isInitialLoadComplete = true
                    // Only on the first remote load of the currently open chat, and only if
                    // messages arrived while it was open.
                    if (sessionId != null && sessionId.equals(ImManager.getInstance().currentChatId) && messageIndex > 0) {
                        messageId = response[messageIndex].id
                    }
                }
            }
        }, { error: ZIMError ->
            notificationEvents.postValue(error)
            if (error.source == ZIMDataSourceType.REMOTE) {
                // Every error is posted as a notification. The error event is posted only for
                // remote errors when no messages are shown, meaning the list is null or empty.
                if (messages.value != null) {
                    val list = messages.value
                    if (list?.isEmpty()!!) {
                        errorEvents.postValue(error)
                    }
                } else {
                    errorEvents.postValue(error)
                }
            }
            ChatUtils.logWithTag(" error : " + error.message + " : " + error.code, null)
        })
    }

    fun onPubSubMessage(event: PubSubPayloadParser.MessageEvent) {
        ChatUtils.runOnMainThread {
            val message = event.message
            val list = messages.value
            if (list != null) {
                if (message.direction == ZIMMessageDirection.IN) {
                    // Counts incoming messages. messageId then points at list[messageIndex], so
                    // after 3 incoming messages it is the fourth entry.
                    messageIndex = messageIndex + 1
                    if (messageIndex < list.size) {
                        messageId = list[messageIndex].id
                        paginationMessageId = message.id
                    }
                }
                // Replace the locally added copy of a message the server has confirmed
                if (messageCache.containsKey(message.id)) {
                    // Only the 50 newest entries are searched for the local copy, since the list
                    // is kept newest first. A local copy further down is left in place.
                    val count = Math.min(50, list.size)
                    for (i in 0 until count) {
                        if (list[i].id == messageCache[message.id]) {
                            // The local attachment key is the hash of the local copy's URL, as a
                            // decimal string. It is passed with the server URL and name so the
                            // cached attachment can be updated to match the confirmed message.
                            val localKey = list[i].attachment?.url?.hashCode()?.toString()
                            updateAttachmentCache(localKey, message.attachment?.url, message.attachment?.name)
                            list.removeAt(i)
                            break
                        }
                    }
                }
                // The position is worked out before looking for an existing entry. A message
                // already in the list is overwritten at its old index, so a changed time does not
                // move it.
                val position = findInsertPosition(list, message.time)
                val existing = indexOfMessage(message, list)
                if (existing == -1) {
                    list.add(position, message)
                } else {
                    list[existing] = message
                }
                // Assigned directly rather than posted, because this block runs on the main
                // thread. Observers get the same list object, now changed.
                messages.value = list
            }
        }
    }

    fun refreshMessage(index: Int, id: String?) {
        var list = messages.value
        ImManager.getInstance().getMessage(id, { message: ZIMMessage?, _: ZIMDataSourceType ->
            list?.removeAt(index)
            list?.add(index, message!!)
            updateMessages(list.toMutableList())
        }, { _: ZIMError ->
        })
    }

    suspend fun getMessagesWithLimit(): Int = suspendCoroutine { continuation ->
        ImManager.getInstance().getMessagesWithLimit(sessionId, { response: List<ZIMMessage>, _: Boolean, source: ZIMDataSourceType ->
            if (source == ZIMDataSourceType.REMOTE) {
                // Resumes with 0 on a remote result before the full load starts. Local results
                // never resume the coroutine.
                continuation.resume(0)
                loadMessages()
            }
            if (messages.value == null) {
                if (source == ZIMDataSourceType.REMOTE || (source == ZIMDataSourceType.LOCAL && response.size > 0)) {
                    messages.value = response.toMutableList()
                }
            } else {
                val list = messages.value
                // Merging by id keeps the response's entry for a duplicate id, because it is added
                // after the existing one. The result is re-sorted newest first.
                val set = HashMap<String?, ZIMMessage>()
                list?.addAll(response.toMutableList())
                for (message in list!!) {
                    set[message.id] = message
                }
                val merged = set.values.toMutableList()
                merged.sortByDescending { it.time }
                messages.value = merged
            }
        }, { error: ZIMError ->
            ChatUtils.log("getMessagesWithLimit -> " + error.message)
        })
    }

    fun fetchDepartment(sessionDetails: SessionDetails?) {
        ImManager.getInstance().checkIMPermission({ _: Map<String, Any>?, _: Int ->
            departmentId = sessionDetails?.department?.id!!
        }, { _: Int, _: String ->
        })
    }

    fun markRead() {
        ImManager.getInstance().markRead(sessionId, { _: ZIMDataSourceType ->
        }, { error: ZIMError ->
            ChatUtils.log("markRead -> " + error.message)
        })
    }

    fun updateMessages(list: MutableList<ZIMMessage>) {
        messages.postValue(list)
    }

    // Messages are kept newest first
    private fun findInsertPosition(list: List<ZIMMessage>, time: Long): Int {
        for (i in list.indices) {
            // On equal times the new message goes before the existing ones. For times [30, 20, 10]
            // and time 20 the result is index 1.
            if (list[i].time <= time) {
                return i
            }
        }
        return list.size
    }

    private fun indexOfMessage(message: ZIMMessage, list: List<ZIMMessage>): Int {
        return list.indexOfFirst { it.id == message.id }
    }

    private fun updateAttachmentCache(localKey: String?, url: String?, name: String?) {
        ChatUtils.updateCachedAttachment(localKey, url, name)
    }
}
