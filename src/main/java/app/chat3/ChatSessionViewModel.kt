/*
 * Holds one chat session's message list and session state for the UI, filled by the session
 * service, pub-sub events and the send, assign and block calls. Loads (loadMessages,
 * getMessagesWithLimit, fetchMessages) fill `messages` newest first, merging pages by id; pub-sub
 * events enter through onPubSubEvent or onPubSubMessage and patch that list and the status fields.
 * Sends prepend a local placeholder and swap it for the server copy when the remote result comes
 * back. `messages` is mutated in place in many places and then reposted, and sessionStatus and
 * assigneeStatus decide which action handleSessionAction takes. sessionId must be set before any
 * load, and updateSessionObject must run before channelId, contactAddress or contactChannelType
 * are read; pub-sub events are ignored until the list exists.
 */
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
import model.SessionDetails
import zim.model.ZIMMessage
import app.sessions.PermissionStatus
import app.headers.ChatUtils
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import android.text.TextUtils
import app.headers.PubSubEvent
import app.headers.ReplyStatusResolver
import app.headers.ChatUiHelper
import app.im.model.SessionMessage
import app.agent.photo.PageRequest
import alnotor.CannedDataModel
import alnotor.CannedMessageMapper
import com.zoho.im.core.ZIMSortOrder
import com.zoho.im.core.domain.model.ZIMActorType
import com.zoho.im.sdk.ui.pubsub.IMPubSubType
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.withLock
import java.io.File
import java.util.LinkedList
import java.util.Queue
import app.im.model.ContactInfo
import zim.model.ZIMChannel
import zim.model.ZimSession
import chat.attachment.AudioAttachmentViewHolder
import com.zoho.im.core.domain.model.ZIMMessageStatus

/**
 * Session-service callbacks write `messages` with postValue in most places and with direct value
 * assignment in others; LiveData only accepts direct assignment on the main thread.
 */
class ChatSessionViewModel : ViewModel() {
    /**
     * Kept in descending index order, newest first. Several handlers mutate the list held here in
     * place and then post it or a copy, so a reference taken from value can change under its
     * holder.
     */
    val messages = MutableLiveData<MutableList<ZIMMessage>>()
    /**
     * loadMessages posts every load error here. errorEvents gets a remote load error only when
     * nothing is displayed, and it also gets errors from fetchMessages, getSession and the session
     * actions.
     */
    val notificationEvents = MutableLiveData<ZIMError>()
    val errorEvents = MutableLiveData<ZIMError>()

    // Server message id -> id of the locally added message it replaces
    val messageCache: MutableMap<String?, String?> = HashMap()

    // Number of incoming messages received while the chat is open
    var messageIndex = 0
    /**
     * Cleared when a remote page has fewer than 45 messages, or when fetchMessages reaches
     * pageOffset 1; nothing in this class sets it back to true.
     */
    var hasMore = true
    /**
     * Id of the first entry of the latest remote load, or of the latest incoming pub-sub message;
     * markRead reports it as the last seen message and does nothing while it is null.
     */
    var paginationMessageId: String? = null
    /**
     * Id of the entry that sits messageIndex places from the top, set on the first remote load and
     * on incoming pub-sub messages.
     */
    var messageId: String? = null
    /**
     * Set once by the first remote result in loadMessages, so messageId is derived from that
     * result only.
     */
    var isInitialLoadComplete = false
    /**
     * Empty until the caller sets it. Most service calls here pass it, and the pub-sub handlers
     * drop events whose session id differs.
     */
    var sessionId: String = ""
    /**
     * Written by fetchDepartment's success callback.
     */
    var departmentId: String? = null

    /**
     * Fetches the organisations and takes the first one marked currently linked. Only when its id
     * differs from the stored one is the id stored and the subscription refreshed, so repeated
     * calls with an unchanged link do nothing. The error callback is empty.
     */
    fun subscribePubsub() {
        // The subscription is keyed by the IM organisation linked to this desk organisation (ImManager.sessionId).
        ImManager.getInstance().sessionService?.getAgents({ organizations, _ ->
            organizations.firstOrNull { it.isCurrentlyLinked }?.takeIf { it.id != ImManager.getInstance().sessionId }?.let {
                // Stored before the coroutine starts, so refreshUserSession subscribes with the
                // new id.
                ImManager.getInstance().sessionId = it.id
                // Runs in a fresh MainScope rather than viewScope, and switches to Dispatchers.IO
                // for the subscription.
                MainScope().launch {
                    withContext(Dispatchers.IO) {
                        refreshUserSession()
                    }
                }
            }
        }, {})
    }

    /**
     * Suspends until the action callback answers, then stores the department map and classifies
     * it: a null map gives notConfigured, a map whose collected channel ids are empty gives
     * denied, and anything else gives granted. A failure also gives denied. Callers get 1 in every
     * case; the real result is in manager.selectedPosition. A null actionCallback or serviceOrgId
     * throws from the !! before the call is made.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun checkIMPermission(): Int = suspendCoroutine { continuation ->
        val manager = ImManager.getInstance()
        // The unchecked casts below assume the callback's map holds String keys with List<String>
        // values.
        manager.imClientInterface.actionCallback!!.onAction(2, manager.serviceOrgId!!, { map, _ ->
            manager.departmentMap = map as Map<String, Any>?
            if (map == null) {
                manager.selectedPosition = PermissionStatus.notConfigured()
            } else if (ReplyStatusResolver.collectAllChannelIds(map as Map<String, List<String>>).isEmpty()) {
                manager.selectedPosition = PermissionStatus.denied()
            } else {
                manager.selectedPosition = PermissionStatus.granted()
            }
            ChatUtils.logMessage(" xxx department id and map on permission chk -> " + manager.departmentMap)
            // Each callback must fire at most once, because resuming the same continuation a
            // second time throws IllegalStateException.
            continuation.resume(1)
        }, { _, errorMessage ->
            ChatUtils.logMessage(" checkIMPermission : " + errorMessage)
            manager.selectedPosition = PermissionStatus.denied()
            continuation.resume(1)
        })
    }

    /**
     * Requests the whole session (no page), newest first. The service can answer twice: a local
     * result, then a remote one. For example, a remote result of 30 messages with messageIndex 3
     * replaces the list, clears hasMore, stores response[0].id, marks it read and, on the first
     * load, sets messageId to response[3].id.
     */
    fun loadMessages() {
        ImManager.getInstance().sessionService?.getMessagesSorted(null, null, ZIMSortOrder.DESC, sessionId, { response: List<ZIMMessage>, _: Boolean, source: ZIMDataSourceType ->
            if (source == ZIMDataSourceType.LOCAL && response.size > 2) {
                messages.postValue(response.toMutableList())
            }
            if (source == ZIMDataSourceType.REMOTE) {
                // A remote result is never dropped, even when empty.
                if (response.size < 45) {
                    hasMore = false
                }
                messages.postValue(response.toMutableList())
                if (response.size > 0) {
                    // With DESC order the first element is the newest message.
                    paginationMessageId = response[0].id
                }
                // markRead sends the paginationMessageId set just above.
                if (messageIndex > 0) {
                    markRead()
                }
                if (!isInitialLoadComplete) {
                    isInitialLoadComplete = true
                    // Only on the first remote load, and only if messages arrived while the chat
                    // was open.
                    if (messageIndex > 0 && messageIndex < response.size) {
                        messageId = response[messageIndex].id
                    }
                }
            }
        }, { error: ZIMError ->
            notificationEvents.postValue(error)
            // A remote failure reaches errorEvents only when the list is unset or empty. With
            // messages already on screen, only notificationEvents hears about it.
            if (error.source == ZIMDataSourceType.REMOTE) {
                if (messages.value != null) {
                    val list = messages.value
                    // value was checked non-null just above, so the !! only unwraps the safe call.
                    if (list?.isEmpty()!!) {
                        errorEvents.postValue(error)
                    }
                } else {
                    errorEvents.postValue(error)
                }
            }
            ChatUtils.logWithTag(" error : " + error.message + " : " + error.type, null)
        })
    }

    /**
     * Runs on the main thread through a new MainScope and does nothing while the list is unset.
     * Incoming messages raise the unread count and move messageId. A server copy whose id is in
     * messageCache first removes its local counterpart. The message is then inserted by index, or
     * replaces the entry with the same id, and the same list instance is reassigned.
     */
    internal fun onPubSubMessage(event: PubSubPayloadParser.MessageObj) {
        MainScope().launch {
            val message = event.message
            val list = messages.value
            if (list != null) {
                if (message.direction == ZIMMessageDirection.IN) {
                    messageIndex = messageIndex + 1
                    // With 3 entries, messageIndex going from 1 to 2 picks list[2]; once it
                    // reaches the list size, messageId and paginationMessageId stop changing.
                    if (messageIndex < list.size) {
                        messageId = list[messageIndex].id
                        paginationMessageId = message.id
                    }
                }
                // Replace the locally added copy of a message the server has confirmed
                if (messageCache.containsKey(message.id)) {
                    // Only the newest 50 entries are searched for the local copy; a match further
                    // down is not removed.
                    val count = Math.min(50, list.size)
                    for (i in 0 until count) {
                        if (list[i].id == messageCache[message.id]) {
                            // The local copy's file is keyed by the hash of its attachment url. It
                            // is renamed to the path for the server copy's attachment name, and
                            // nothing moves when any of the three values is null.
                            val localKey = list[i].attachment?.url?.hashCode()?.toString()
                            updateAttachmentCache(localKey, message.attachment?.url, message.attachment?.name)
                            // Removed before the insert position is computed, so the position is
                            // counted without the local copy.
                            list.removeAt(i)
                            break
                        }
                    }
                }
                // Computed before the id check; it is used only when no entry with the same id
                // exists.
                val position = findInsertPosition(list, message.index)
                val existing = indexOfMessage(message, list)
                if (existing == -1) {
                    list.add(position, message)
                } else {
                    list[existing] = message
                }
                // Reassigning the same instance is what notifies observers of the in-place edits.
                messages.value = list
            }
        }
    }

    /**
     * Refetches one message and swaps it in at index. The edit goes into the list instance
     * captured at call time, and a copy of that list is posted. id must be non-null, index must
     * still be in range when the callback runs, and errors are ignored.
     */
    fun refreshMessage(index: Int, id: String?) {
        var list = messages.value
        ImManager.getInstance().sessionService?.fetchMessage(sessionId, id!!, { message: ZIMMessage ->
            list?.removeAt(index)
            list?.add(index, message)
            updateMessages(list!!.toMutableList())
        }, { _: ZIMError ->
        })
    }

    /**
     * Suspends until the first remote page of pageSize messages arrives, then starts loadMessages
     * for the full list. Every result, local or remote, is merged. For example, current [A(3),
     * B(2)] plus response [B'(2), C(1)] becomes A, B, B', C in place, then a map by id keeps the
     * later B', and the result is sorted to [A, B', C].
     */
    suspend fun getMessagesWithLimit(): Int = suspendCoroutine { continuation ->
        var resumed = false
        ImManager.getInstance().sessionService?.getMessagesSorted(PageRequest(0, pageSize), null, ZIMSortOrder.DESC, sessionId, { response: List<ZIMMessage>, _: Boolean, source: ZIMDataSourceType ->
            if (source == ZIMDataSourceType.REMOTE) {
                // Set before resuming so the error callback cannot resume a second time.
                resumed = true
                continuation.resume(0)
                loadMessages()
            }
            // With no list yet, a remote result is shown even when empty, but an empty local
            // result is not.
            if (messages.value == null) {
                if (source == ZIMDataSourceType.REMOTE || (source == ZIMDataSourceType.LOCAL && response.size > 0)) {
                    messages.value = response.toMutableList()
                }
            } else {
                val list = messages.value
                val set = HashMap<String?, ZIMMessage>()
                // The current list instance itself grows here before the deduplicated copy
                // replaces it.
                list?.addAll(response.toMutableList())
                for (message in list!!) {
                    set[message.id] = message
                }
                val merged = set.values.toMutableList()
                merged.sortByDescending { it.index }
                messages.value = merged
            }
        }, { error: ZIMError ->
            ChatUtils.logMessage("getMessagesWithLimit -> " + error.message)
            // A remote error reported after the remote result (a failed store) must not resume
            // again.
            if (error.source == ZIMDataSourceType.REMOTE && !resumed) {
                resumed = true
                continuation.resume(0)
            }
        })
    }

    /**
     * Calls the action callback with the same arguments as checkIMPermission. On success the
     * callback's data is ignored and the department id is taken from sessionDetails; a null
     * sessionDetails or department throws from the !! inside the callback. Failures are ignored.
     */
    fun fetchDepartment(sessionDetails: SessionDetails?) {
        val manager = ImManager.getInstance()
        manager.imClientInterface.actionCallback?.onAction(2, manager.serviceOrgId!!, { _, _ ->
            departmentId = sessionDetails?.department?.id!!
        }, { _, _ ->
        })
    }

    /**
     * The elvis return skips the call entirely while paginationMessageId is null; success is
     * ignored and failures are only logged.
     */
    fun markRead() {
        ImManager.getInstance().sessionService?.updateLastSeenMessage(sessionId, paginationMessageId ?: return, { _: ZIMDataSourceType ->
        }, { error: ZIMError ->
            ChatUtils.logMessage("markRead -> " + error.message)
        })
    }

    /**
     * Uses postValue, so it can be called from any thread; if several posts come before the main
     * thread runs, LiveData delivers only the last.
     */
    fun updateMessages(list: MutableList<ZIMMessage>) {
        messages.postValue(list)
    }

    // Messages are kept newest first
    private fun findInsertPosition(list: List<ZIMMessage>, index: Long): Int {
        // Linear scan from the newest entry. With indexes [30, 20, 10], index 40 gives 0 and index
        // 5 matches nothing, so it goes to the end at 3.
        for (i in list.indices) {
            // On equal indexes the new message goes before the existing ones. For indexes
            // [30, 20, 10] and index 20 the result is 1.
            if (list[i].index <= index) {
                return i
            }
        }
        // An empty list gives 0.
        return list.size
    }

    /**
     * Matches on id and returns -1 when the message is absent.
     */
    private fun indexOfMessage(message: ZIMMessage, list: List<ZIMMessage>): Int {
        return list.indexOfFirst { it.id == message.id }
    }

    /**
     * Forwards its three arguments, in order, to moveCachedFile.
     */
    private fun updateAttachmentCache(localKey: String?, url: String?, name: String?) {
        moveCachedFile(localKey, url, name)
    }

    /**
     * Set by updateSessionObject. Reading it earlier, as getCannedMessage, sendTemplateMessage and
     * loadChannel do, throws UninitializedPropertyAccessException.
     */
    lateinit var channelId: String
    /**
     * True while drainPendingUpdates runs a queued update; nested calls return at once.
     */
    private var draining: Boolean = false
    var hasAgent: Boolean = false
    var sessionActive: Boolean = false
    var currentChannel: ZIMChannel? = null
    var agentId: String? = null
    var contactName: String? = null
    var contactId: String? = null
    private var contactAddress: String? = null
    private var contactChannelType: String? = null
    var messageCount: Int = 0
    /**
     * 50 unless computePagination shrinks it to the last entry's index.
     */
    private var pageSize: Int = 50
    /**
     * Start of the next page for fetchMessages; 1 means the first page has been reached.
     */
    var pageOffset: Int = 0
    /**
     * Send and resend failures, exposed through sendErrorsQueue.
     */
    private var sendErrors: MutableLiveData<ZIMError> = MutableLiveData()
    /**
     * Reply-status name from session results or pub-sub events; handleSessionAction matches it by
     * substring.
     */
    var sessionStatus: String = ""
    /**
     * Empty until a session result or event sets it; updateSessionObject reports remote errors
     * only while it is still empty.
     */
    var assigneeStatus: String = ""
    /**
     * Latest agent assignee id, posted by status events, session results and block/unblock.
     */
    var agentIds: MutableLiveData<String?> = MutableLiveData()
        private set
    var botIds: MutableLiveData<String?> = MutableLiveData()
        private set
    /**
     * Carries reply-status names, "error" after a failed action, and "" when the channel is
     * inactive.
     */
    private var sessionStateLive: MutableLiveData<String> = MutableLiveData()
    var typingState: MutableLiveData<List<CannedDataModel>> = MutableLiveData()
        private set
    /**
     * Set to the messageId of the first entry of each non-empty remote page in fetchMessages;
     * loadOlderMessages needs it non-empty.
     */
    private var oldestMessageId: String? = null
    var contactInfo: ContactInfo? = null
    var sourceChannel: String = ""
    var assigneeZuid: String? = null
    var actorExtIdType: String? = null
    var pendingDownload: zim.model.Attachment2? = null
    /**
     * FIFO of list edits queued by onMessageAdded and run by drainPendingUpdates.
     */
    val pendingUpdates: Queue<() -> Unit> = LinkedList()
    /**
     * Cleared by every success callback of the send methods, for the local and remote result
     * alike.
     */
    var pendingLocalMessage: ZIMMessage? = null
    /**
     * onMessageAdded records each accepted pub-sub message here by messageId.
     */
    private val messageIndexMap : HashMap<String, ZIMMessage> = HashMap()
    val channelSessions: MutableMap<String, AudioAttachmentViewHolder.AudioPlayer.State> = LinkedHashMap()


    /**
     * applySessionUpdate posts the session together with its message here whenever a message comes
     * with the update.
     */
    var messageEvents: MutableLiveData<SessionMessage> = MutableLiveData()
        private set
    /**
     * loadOlderMessages posts the session id here when it runs.
     */
    var historyLoadEvents: MutableLiveData<String> = MutableLiveData()
        private set
    var channelKey: String? = null
    /**
     * fetchMessages sets it to true on each remote page; nothing here sets it to false.
     */
    var loadingState: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Parent job of viewScope, so cancelling it cancels publishMessages coroutines.
     */
    private val scopeJob = Job()
    /**
     * Main dispatcher, so publishMessages may assign value directly.
     */
    private val viewScope = kotlinx.coroutines.CoroutineScope(
        kotlinx.coroutines.Dispatchers.Main + scopeJob)

    /**
     * Serialises publishMessages assignments with each other only; other writers of messages do
     * not take it.
     */
    private val mutex: kotlinx.coroutines.sync.Mutex =
        kotlinx.coroutines.sync.Mutex()

    /**
     * updateSessionObject posts a remote error here only while assigneeStatus is still empty,
     * meaning no session has been applied.
     */
    var sessionLoadErrors: MutableLiveData<ZIMError> = MutableLiveData()
        private set

/**
 * Returns the same LiveData as messages, not a separate older-messages list.
 */
fun loadOlderMessagesState(): MutableLiveData<MutableList<ZIMMessage>> {
    return messages
}
/**
 * Compares messageId, not id, and returns -1 when nothing matches.
 */
fun indexOfMessageId(messageId: String, messages: List<ZIMMessage>): Int {
    for (i in messages.indices) {
        if (messages[i].messageId == messageId) return i
    }
    return -1
}


/**
 * Finds the placeholder by messageId in the current list. It returns 0 when nothing matches, so
 * callers that replace at the result then overwrite the top entry. A null list throws from the !!.
 */
fun findLocalMessagePosition(localZIM: ZIMMessage): Int {
    val size = messages.value?.size!!
    for (i in 0 until size) {
        val item = messages.value?.get(i)
        if (item!!.messageId == localZIM.messageId) return i
    }
    return 0
}



/**
 * Returns the first entry whose messageId contains "LOCAL_" and whose type equals the message's
 * type. For [srv1, LOCAL_7 text, LOCAL_8 file] and a file message the result is 2; with no such
 * entry it is -1.
 */
fun findLocalMessageIndex(messagesList: List<ZIMMessage>, message: ZIMMessage?): Int {
    val n = messagesList.size
    for (i in 0 until n) {
        val m = messagesList[i]
        if (m.messageId.contains("LOCAL_") && m.type == message?.type) {
            return i
        }
    }
    return -1
}


fun isHasAgentState(): Boolean {
    return hasAgent
}

fun setHasAgentState(value: Boolean) {
    hasAgent = value
}

/**
 * While this flag is true, drainPendingUpdates returns at once and queued updates wait.
 */
fun setDrainingState(value: Boolean) {
    draining = value
}

fun updateContactAddress(value: String?) {
    contactAddress = value
}

fun updateContactChannelType(value: String?) {
    contactChannelType = value
}

fun updateOldestMessageId(value: String?) {
    oldestMessageId = value
}

/**
 * Callable from any thread: the coroutine assigns on the main dispatcher.
 */
fun publishMessages(value: MutableList<ZIMMessage>) {
    viewScope.launch {
        mutex.withLock {
            messages.value = value
        }
    }
}

fun sendErrorsQueue(): MutableLiveData<ZIMError> {
    return sendErrors
}

    // Position of the message among the newest 50 entries, or -1
    private fun findWindowIndex(message: ZIMMessage, list: List<ZIMMessage>): Int {
        // Only the newest 50 entries are searched, so a match deeper in the list gives -1.
        val limit = Math.min(50, list.size)
        for (i in 0 until limit) {
            if (list[i].messageId == message.messageId) return i
        }
        return -1
    }

    // Position of the first sent message among the newest 50 that directly precedes the given index
    private fun findSequenceIndex(list: List<ZIMMessage>, index: Long): Int {
        val limit = Math.min(50, list.size)
        for (i in 0 until limit) {
            // With non-local indexes [12, 11, 10], index 13 matches 12 at position 0 and index 11
            // matches 10 at position 2. With no match the result is 0, so the message is
            // prepended.
            if (!list[i].messageId.contains("LOCAL_") && list[i].index + 1L == index) return i
        }
        return 0
    }

    /**
     * Returns without work when any argument is null. A missing source file is skipped, and
     * renameTo's result is not checked.
     */
    private fun moveCachedFile(fromMessageId: String?, fromSequenceId: String?, toSequenceId: String?) {
        if (fromMessageId == null || fromSequenceId == null || toSequenceId == null) return
        val source = File(ChatUtils.getLocalAttachmentPath(fromMessageId))
        val target = File(ChatUtils.getAttachmentPath(toSequenceId))
        if (source.exists()) source.renameTo(target)
    }

/**
 * Computes the page just below the last entry (the lowest index) and requests it newest first. For
 * example, a last index of 120 requests offset 70, size 50. Each result is merged into the list by
 * messageId. A remote page updates oldestMessageId, triggers loadOlderMessages while messageIndex
 * is positive, and decides hasMore. computePagination needs a non-empty list.
 */
suspend fun fetchMessages(sessionId: String) {
    computePagination()
    ChatUtils.logWithTag(
        " API ->  :: $sessionId :: $pageOffset :: $pageSize",
        null
    )
    val cHandle = ImManager.getInstance().sessionService
    if (cHandle != null) {
        cHandle.getMessagesSorted(
            PageRequest(pageOffset, pageSize),
            null,
            ZIMSortOrder.DESC,
            sessionId,
            { list: List<ZIMMessage>, isGroup: Boolean, source: ZIMDataSourceType ->


                if (source == ZIMDataSourceType.REMOTE) {
                    // Direct assignment, so this callback must run on the main thread.
                    loadingState.value = true
                }

                if (list.size < 45 && source == ZIMDataSourceType.REMOTE) {
                    hasMore = false;
                }

                val currentList = messages.value

                if (currentList == null) {
                    if (source == ZIMDataSourceType.REMOTE) {
                        val mutableList = list.toMutableList()
                        messages.value = mutableList
                    } else if (source == ZIMDataSourceType.LOCAL) {
                        if (list.isNotEmpty()) {
                            val mutableList = list.toMutableList()
                            messages.value = mutableList
                        }
                    }
                } else {
                    // Merges the new page into the current list by messageId. Entries added later
                    // overwrite earlier ones with the same id. HashMap drops order, so the result
                    // is re-sorted by index descending, newest first.
                    val map = HashMap<String, ZIMMessage>()
                    // The current list instance is appended to in place before the map removes
                    // duplicates.
                    currentList.addAll(list.toMutableList())
                    for (message in currentList) {
                        map[message.messageId] = message
                    }
                    val result = map.values.toMutableList()
                    if(result.size > 1) {
                        result.sortByDescending { it.index }
                    }
                    messages.value = result
                }

                if (source == ZIMDataSourceType.REMOTE) {
                    if (list.isNotEmpty()) {
                        val firstItem = list[0]
                        // With DESC order this is the newest message of the page.
                        updateOldestMessageId(firstItem.messageId)
                    }
                    if (messageIndex > 0) {
                        loadOlderMessages()
                    }
                    // Offset 1 comes from the clamp in computePagination, so no page lies below
                    // this one.
                    if (pageOffset == 1) {
                        hasMore = false;
                    } else if (list.size < 45) {
                        hasMore = false;
                    }
                }
            },
            { imError: ZIMError ->
                errorEvents.postValue(imError)
                ChatUtils.logWithTag(" error : ${imError.message} : ${imError.type}", null)
            })
    }
}

    /**
     * Sends a file with a local placeholder flow. path, caption and fileType must be non-null
     * because of the !!. The size is computed from fileType and the MIME type from path. The local
     * result is prepended; the remote result replaces the placeholder found by messageId. On
     * failure the error is posted and, when a placeholder was shown, the top entry is removed.
     */
    suspend fun sendAttachmentMessage(
        fromMessageId: String?,
        message: ZIMMessage?,
        path: String?,
        fileType: String?,
        caption: String?
    ) {
        var localZIM: ZIMMessage? = null
        val cHandle = ImManager.getInstance().sessionService
        if (cHandle != null) {
            cHandle.sendFileMessage(fromMessageId,
                "",
                sessionId,
                message,
                path!!,
                caption!!,
                ChatUtils.getFileSize(fileType!!),
                ChatUtils.getMimeType(path),
                { imMsg: ZIMMessage, sessionObj: ZimSession?, source: ZIMDataSourceType ->
                    pendingLocalMessage = null
                    if (source == ZIMDataSourceType.LOCAL) {
                        // Remembered so the remote result can find the placeholder's slot.
                        localZIM = imMsg
                        val currentList = messages.value
                        currentList?.add(0, imMsg)
                        messages.postValue(currentList?.toMutableList())
                    } else if (localZIM != null) {
                        val currentList = messages.value
                        // Returns 0 when the placeholder is no longer in the list, so the top
                        // entry is replaced.
                        val index: Int = findLocalMessagePosition(localZIM!!)
                        currentList?.removeAt(index)
                        currentList?.add(index, imMsg)
                        messages.postValue(currentList?.toMutableList())
                    }
                },
                { imMsg: ZIMMessage?, imError: ZIMError ->
                    sendErrors.postValue(imError)
                    if (localZIM != null) {
                        val currentList = messages.value
                        currentList?.removeAt(0)
                        messages.postValue(currentList?.toMutableList())
                    }
                    ChatUtils.logWithTag(" error : ${imError.message} : ${imError.type}", null)
                })
        }
    }

    /**
     * Copies contact, status, channel and counter fields from the session and asks the
     * user-details fetcher for the actor's details. messageIndex comes from the unread count,
     * which later drives markRead and messageId in loadMessages. A null actor name throws from the
     * !!.
     */
    suspend fun updateSessionObject(sessionId: String) {
        // A non-null session resumes the caller, as does a remote error or remote null session
        // when it has not resumed yet. A missing session service leaves it suspended.
        suspendCoroutine<Int> { continuation ->
            var resumed = false
            val cHandle = ImManager.getInstance().sessionService
            if (cHandle != null) {
                cHandle.getSession(sessionId,
                    { session: ZimSession?, source: ZIMDataSourceType ->
                        if (session != null) {
                            this.contactId = session.actor?.id
                            this.sessionStatus = session.replyStatus.toString()
                            this.contactName = session.actor?.name!!
                            if (!TextUtils.isEmpty(session.agentId)) {
                                this.agentId = session.agentId!!
                                agentIds.value = agentId
                            }
                            if (!TextUtils.isEmpty(session.botId)) {
                                botIds.value = session.botId
                            }
                            this.messageCount = session.messagesCount
                            // channelId is initialised here and nowhere else in this class.
                            this.channelId = session.channelId
                            this.sourceChannel = if (TextUtils.isEmpty(session.actor.service)) {
                                ""
                            } else {
                                session.actor.service!!
                            }
                            this.messageIndex = session.unreadMessagesCount
                            updateContactAddress(session.actor.extId)
                            updateContactChannelType(session.actor.extIdType.name)
                            this.assigneeStatus = session.status.toString()
                            val manager = ImManager.getInstance()
                            if (manager.imClientInterface.userDetailsFetcher() != null) {
                                manager.imClientInterface.userDetailsFetcher()?.sendList(
                                    listOf(session.actor.id),
                                    manager.serviceOrgId!!,
                                    { _, _ -> },
                                    { _, _ -> })
                            }
                            resumed = true
                            continuation.resume(0)
                        } else if (source == ZIMDataSourceType.REMOTE && !resumed) {
                            resumed = true
                            continuation.resume(0)
                        }
                    },
                    { imError: ZIMError ->
                        if (imError.source == ZIMDataSourceType.REMOTE && TextUtils.isEmpty(assigneeStatus)) {
                            sessionLoadErrors.postValue(imError)
                        }
                        if (imError.source == ZIMDataSourceType.REMOTE && !resumed) {
                            resumed = true
                            continuation.resume(0)
                        }
                        ChatUtils.logMessage(
                            "updateSessionObject -> ${imError.message}"
                        )
                    })
            }
        }
    }


    /**
     * Derives the next page from the last (lowest-index) entry. A last index of 120 gives offset
     * 70; 30 gives -20, which is clamped to offset 1 with pageSize 30. A null list throws from the
     * !!, and an empty one throws NoSuchElementException from last().
     */
    fun computePagination() {
        val lastIndex = messages.value?.last()?.index?.toInt()
        pageOffset = lastIndex!! - 50

        // clamp at start
        if (pageOffset <= 0) {
            pageOffset = 1
            pageSize = messages.value?.last()?.index?.toInt()!!
        }
    }

    fun updateLoadingState(): MutableLiveData<Boolean> {
        return loadingState
    }

    /**
     * Applies only the remote success. The status fields and sessionStatusLive are set directly,
     * which needs the main thread, and applySessionUpdate then posts the same status again.
     * Failures post the error and "error".
     */
    suspend fun assignAgent(sessionId: String, zuid: String) {
        val cHandle = ImManager.getInstance().sessionService
        if (cHandle != null) {
            cHandle.assignSession(sessionId, zuid,
                onSuccess = { session: ZimSession, imMsg: ZIMMessage?, source: ZIMDataSourceType ->
                    if (source == ZIMDataSourceType.REMOTE) {
                        sessionStatus = session.replyStatus.name
                        assigneeStatus = session.status.name
                        sessionStatusLive().value = session.replyStatus.name
                        applySessionUpdate(session, imMsg)
                    }
                },
                onError = { imError: ZIMError -> errorEvents.postValue(imError); sessionStatusLive().postValue("error")
                    ChatUtils.logMessage(" assignAgent -> ${imError.message}")})
        }
    }

    /**
     * Same body as assignAgent: the same assignSession call, the same handling and the same log
     * tag.
     */
    suspend fun reassignAgent(sessionId: String, zuid: String) {
        val cHandle = ImManager.getInstance().sessionService
        if (cHandle != null) {
            cHandle.assignSession(sessionId, zuid,
                onSuccess = { session: ZimSession, imMsg: ZIMMessage?, source: ZIMDataSourceType ->
                    if (source == ZIMDataSourceType.REMOTE) {
                        sessionStatus = session.replyStatus.name
                        assigneeStatus = session.status.name
                        sessionStatusLive().value = session.replyStatus.name
                        applySessionUpdate(session, imMsg)
                    }
                },
                onError = { imError: ZIMError -> errorEvents.postValue(imError); sessionStatusLive().postValue("error")
                    ChatUtils.logMessage(" assignAgent -> ${imError.message}")})
        }
    }

    /**
     * Stores the reply-status name in assigneeStatus. When applySessionUpdate does not return
     * early, it then sets sessionStatus and replaces assigneeStatus with session.status.
     */
    suspend fun assignBot(sessionId: String, botId: String) {
        val cHandle = ImManager.getInstance().sessionService
        if (cHandle != null) {
            cHandle.assignBot(sessionId, botId,
                onSuccess = { session: ZimSession, imMsg: ZIMMessage?, source: ZIMDataSourceType ->
                    if (source == ZIMDataSourceType.REMOTE) {
                        assigneeStatus = session.replyStatus.name
                        sessionStatusLive().postValue(session.replyStatus.name)
                        applySessionUpdate(session, imMsg)
                    }
                },
                onError = { imError: ZIMError -> errorEvents.postValue(imError); sessionStatusLive().postValue("error")
                    ChatUtils.logMessage(" assignBot -> ${imError.message}")})
        }
    }

    /** A tapped message that failed to go out is sent again. */
    suspend fun onMessageTapped(message: ZIMMessage) {
        // resendMessage receives the message's sessionId in its channelId parameter.
        if (message.status == ZIMMessageStatus.FAILED) {
            resendMessage(message.sessionId, message.messageId)
        }
    }

    /**
     * The canned message's text in the given language, fetched through the client's chat view
     * factory; on failure, the text the canned message already holds.
     */
    suspend fun getCannedMessage(canned: CannedDataModel, languageCode: String): String = suspendCoroutine { continuation ->
        val manager = ImManager.getInstance()
        // channelId must already be set. The success data is cast to CannedDataModel, and a null
        // message text becomes an empty string.
        manager.imClientInterface.chatViewFactory!!.showMessage(2, canned.id, ReplyStatusResolver.findChannelGroup(channelId),
            contactId, manager.serviceOrgId!!, sessionId, channelId, "CANNED", languageCode, null,
            { data, _ -> continuation.resume((data as CannedDataModel).message ?: "") },
            { _, _ -> continuation.resume(canned.message ?: "") })
    }

    /**
     * Returns sessionStateLive itself, so writes through either name reach the same observers.
     */
    fun sessionStatusLive(): MutableLiveData<String> {
        return sessionStateLive
    }

    // Apply session-level update + optional message
    fun applySessionUpdate(session: ZimSession, imMsg: ZIMMessage?) {
        // Does nothing while the list is unset or when the update belongs to another session, and
        // then the status fields are left unchanged too. For [LOCAL_1 text, srv9] and a new text
        // message srv10, the id lookup gives -1, the placeholder lookup gives 0, and srv10 takes
        // slot 0.
        if (messages.value == null || sessionId != session.id) return
        if (imMsg != null) {
            // Edited in place, then a copy is posted.
            val updatedList = messages.value!!
            // replace if exists else prepend newest
            val listIndex: Int = indexOfMessage(imMsg, updatedList)
            val locIndex: Int = findLocalMessageIndex(updatedList, imMsg)

            // A message already in the list is replaced at its slot. A new message takes the slot
            // of a same-type placeholder, or is prepended when there is none.
            if (listIndex != -1) {
                updatedList.removeAt(listIndex)
                updatedList.add(listIndex, imMsg)
            } else {
                if (locIndex != -1) {
                    updatedList.removeAt(locIndex)
                    updatedList.add(locIndex, imMsg)
                } else {
                    updatedList.add(0, imMsg)
                }
            }
            messages.postValue(updatedList.toMutableList())
            if (imMsg.info != null) {
                // When info is present, its targets must be non-null; the first target's id
                // becomes the agent id.
                val targetCount = imMsg.info?.targets?.size!!
                if (targetCount > 0) {
                    agentIds.postValue(imMsg.info?.targets?.get(0)?.id!!)
                }
            }
        }
        // Set even when no message came with the update.
        sessionStatus = session.replyStatus.name
        assigneeStatus = session.status.name
        sessionStateLive.postValue(session.replyStatus.name)
        if (imMsg != null) messageEvents.postValue(SessionMessage(session, imMsg))
    }

    /**
     * Accepts only messages for this session while the list exists. The list edit is queued and
     * drained at once, so it runs now unless a drain is already running. sessionStatus gets the
     * status resolved with the assignee ids, while sessionStateLive gets the raw replyStatus name.
     */
    internal fun onMessageAdded(data: PubSubPayloadParser.MessageObj) {
        val message = data.message
        if (messages.value != null && message != null && sessionId == message.sessionId) {
            messageIndexMap[message.messageId] = message
            pendingUpdates.add {
                val currentList = messages.value
                if (currentList != null) {
                    val index = findWindowIndex(message, currentList)
                    if (index == -1) {
                        // findSequenceIndex places the message before the newest non-local entry
                        // whose index is one less, or at the top when there is none.
                        currentList.add(findSequenceIndex(currentList, message.index), message)
                    } else {
                        currentList[index] = message
                    }
                    messages.postValue(currentList.toMutableList())
                }
            }
            drainPendingUpdates()
            var lastAgentId: String? = null
            var lastBotId: String? = null
            if (data.assigneeType == ZIMActorType.BOT) {
                botIds.postValue(data.assigneeId)
                lastBotId = data.assigneeId
            } else if (data.assigneeType == ZIMActorType.AGENT) {
                agentIds.postValue(data.assigneeId)
                lastAgentId = data.assigneeId
            }
            sessionStatus = ReplyStatusResolver.resolveReplyStatus(data.replyStatus, lastAgentId, lastBotId).name
            assigneeStatus = data.status.name
            sessionStateLive.postValue(data.replyStatus.name)
        }
    }

    internal fun onMessageMetaUpdate(data: PubSubPayloadParser.MessageMetaObj) {
        // A null list throws from the !!; onPubSubEvent calls this only after checking that the
        // list is set.
        var currentList: MutableList<ZIMMessage> = messages.value!!
        if (sessionId == data.sessionId) {
            // Refetches only messages that are already in the list, found by messageId. The
            // fetched copy is written at that index in a copy of the list captured when the event
            // arrived.
            val index = indexOfMessageId(data.id, currentList)
            if (index != -1) {
                val cHandle = ImManager.getInstance().sessionService
                if (cHandle != null) {
                    cHandle.fetchMessage(sessionId, data.id,
                        { message ->
                            currentList = currentList.toMutableList()
                            currentList[index] = message
                            messages.postValue(currentList)
                        },
                        { })
                }
            }
        }
    }

    /**
     * Same assignee and status handling as the tail of onMessageAdded, but with no list edit.
     */
    internal fun onSessionStatusUpdate(data: PubSubPayloadParser.StatusUpdateObj) {
        if (sessionId == data.id) {
            var lastAgentId: String? = null
            var lastBotId: String? = null
            if (data.assigneeType == ZIMActorType.BOT) {
                botIds.postValue(data.assigneeId)
                lastBotId = data.assigneeId
            } else if (data.assigneeType == ZIMActorType.AGENT) {
                agentIds.postValue(data.assigneeId)
                lastAgentId = data.assigneeId
            }
            sessionStatus = ReplyStatusResolver.resolveReplyStatus(data.replyStatus, lastAgentId, lastBotId).name
            assigneeStatus = data.status.name
            sessionStateLive.postValue(data.replyStatus.name)
        }
    }

    /**
     * Drops every event while the list is unset. A payload whose class does not match its type
     * throws ClassCastException, and other types are ignored.
     */
    fun onPubSubEvent(data: PubSubEvent) {
        if (messages.value != null) {
            when (data.type) {
                IMPubSubType.MESSAGE_ADDED ->
                    onMessageAdded(data.payload as PubSubPayloadParser.MessageObj)
                IMPubSubType.SESSION_UPDATE ->
                    onSessionStatusUpdate(data.payload as PubSubPayloadParser.StatusUpdateObj)
                IMPubSubType.MESSAGE_META_UPDATE ->
                    onMessageMetaUpdate(data.payload as PubSubPayloadParser.MessageMetaObj)
                else -> {}
            }
        }
    }

    // Runs queued updates one at a time; re-entrant calls return while an update is running
    fun drainPendingUpdates() {
        // Each call runs one update. The finally block clears the flag and recurses, so the rest
        // of the queue still runs after an update throws, and the recursion depth grows with the
        // queue length.
        if (!draining && !pendingUpdates.isEmpty()) {
            draining = true
            try {
                pendingUpdates.poll()?.invoke()
            } finally {
                draining = false
                drainPendingUpdates()
            }
        }
    }

    /** Blocks the current session */
    fun blockSession() {
        // Passes the signed-in zuid as the acting user. On remote success that zuid is posted as
        // the agent and the status is applied; failures post the error and "error".
        val cHandle = ImManager.getInstance().sessionService
        if (cHandle != null) {
            cHandle.blockSession(sessionId,
                ImManager.getInstance().zuid,
                onSuccess = { session: ZimSession, imMsg: ZIMMessage?, source: ZIMDataSourceType ->
                    if (source == ZIMDataSourceType.REMOTE) {
                        agentIds.postValue(ImManager.getInstance().zuid)
                        // Direct assignment here needs the main thread.
                        sessionStateLive.value = session.replyStatus.name
                        applySessionUpdate(session, imMsg)
                    }
                },
                onError = { imError: ZIMError -> errorEvents.postValue(imError); sessionStateLive.postValue("error")
                    ChatUtils.logMessage(" blockSession -> ${imError.message}")})
        }
    }
    /** Unblocks the current session */
    fun unblockSession() {
        // Same flow as blockSession, except that the error path assigns "error" directly instead
        // of posting it.
        val cHandle = ImManager.getInstance().sessionService
        if (cHandle != null) {
            cHandle.unblockSession(sessionId,
                ImManager.getInstance().zuid,
                onSuccess = { session: ZimSession, imMsg: ZIMMessage?, source: ZIMDataSourceType ->
                    if (source == ZIMDataSourceType.REMOTE) {
                        agentIds.postValue(ImManager.getInstance().zuid)
                        sessionStatusLive().value = session.replyStatus.name
                        applySessionUpdate(session, imMsg)
                    }
                },
                onError = { imError: ZIMError -> errorEvents.postValue(imError)
                    sessionStatusLive().value = "error"
                    ChatUtils.logMessage(" unblockSession -> ${imError.message}")})
        }
    }
    /** Reopens the current session */
    fun reopenSession() {
        // On remote success only the status and the update are applied; the agent id is left
        // unchanged.
        val cHandle = ImManager.getInstance().sessionService
        if (cHandle != null) {
            cHandle.reopenSession(sessionId,
                ImManager.getInstance().zuid,
                onSuccess = { session: ZimSession, imMsg: ZIMMessage?, source: ZIMDataSourceType ->
                    if (source == ZIMDataSourceType.REMOTE) {
                        sessionStatusLive().value = session.replyStatus.name
                        applySessionUpdate(session, imMsg)
                    }
                },
                onError = { imError: ZIMError -> errorEvents.postValue(imError); sessionStatusLive().postValue("error")
                    ChatUtils.logMessage(" reopenSession -> ${imError.message}")})
        }
    }
    /**
     * Success is ignored, and failures go to sendErrors.
     */
    suspend fun resendMessage(channelId: String?, messageId: String?) {
        val cHandle = ImManager.getInstance().sessionService

        if (cHandle != null) {
            cHandle.resendMessage(channelId, messageId,
                { },
                { error: ZIMError ->
                    sendErrors.postValue(error)
                    ChatUtils.logMessage("resendMessage -> ${error.message}")
                })
        }
    }

    /**
     * Passes the signed-in zuid; a remote success sets the status directly, then applies the
     * update.
     */
    fun endSession() {
        val cHandle = ImManager.getInstance().sessionService
        if (cHandle != null) {
            cHandle.endSession(
                sessionId,
                ImManager.getInstance().zuid,
                onSuccess = { session: ZimSession, imMsg: ZIMMessage?, source: ZIMDataSourceType ->
                    if (source == ZIMDataSourceType.REMOTE) {
                        sessionStateLive.value = session.replyStatus.name
                        applySessionUpdate(session, imMsg)
                    }
                },
                onError = { imError: ZIMError ->
                    errorEvents.postValue(imError)
                    sessionStateLive.postValue("error")
                    ChatUtils.logMessage(" endSession -> ${imError.message}")
                }
            )
        }
    }

    // Picks the session action that matches the current reply status
    suspend fun handleSessionAction() {
        // Requires a non-empty list: a null value throws NullPointerException and an empty list
        // IndexOutOfBoundsException. The element itself is not used.
        messages.value?.get(0)!!
        // Each check asks whether sessionStatus is a substring of the literal, not whether it
        // equals it. The order of the branches matters: "BLOCKED" is inside both "SESSION_BLOCKED"
        // and "SESSION_UNBLOCKED", so it takes the first branch. An empty status (not loaded yet)
        // is inside every literal, so it returns first with no action, as updateSessionStatus does.
        if (sessionStatus.isEmpty()) return
        if ("SESSION_BLOCKED".contains(sessionStatus)) {
            unblockSession()
        } else if ("SESSION_ENDED".contains(sessionStatus)) {
            reopenSession()
        } else if ("SESSION_UNBLOCKED".contains(sessionStatus)) {
            blockSession()
        } else if ("UNASSIGNED".contains(sessionStatus) || "NOT_AN_ASSIGNEE".contains(sessionStatus)) {
            assignAgent(sessionId, ImManager.getInstance().zuid)
        }
    }

/**
 * Sends a canned template with the placeholder flow. template, contactAddress and
 * contactChannelType must be set, the last two by updateSessionObject. On failure only the error
 * is posted, and the placeholder stays in the list.
 */
suspend fun sendTemplateMessage(template: CannedDataModel?, channelUnique: String) {
    lateinit var localZIM: ZIMMessage

    val cHandle = ImManager.getInstance().sessionService
    if (cHandle != null) {
        cHandle.sendCannedMessage(
            sessionId,
            channelId,
            CannedMessageMapper(template!!).getModel(),
            contactAddress!!,
            contactChannelType!!,
            channelUnique,
            null,
            { imMsg: ZIMMessage, sessionObj: ZimSession?, source: ZIMDataSourceType ->
                pendingLocalMessage = null
                if (source == ZIMDataSourceType.LOCAL) {
                    // localZIM is lateinit; the remote branch reads the value the local callback
                    // assigned here.
                    localZIM = imMsg
                    val currentList = messages.value
                    currentList?.add(0, imMsg)
                    messages.postValue(currentList?.toMutableList())
                } else if (localZIM != null) {
                    val currentList = messages.value
                    val index: Int = findLocalMessagePosition(localZIM)
                    currentList?.removeAt(index)
                    currentList?.add(index, imMsg)
                    messages.postValue(currentList?.toMutableList())
                }
            },
            { imMsg: ZIMMessage?, imError: ZIMError ->
                sendErrors.postValue(imError)
                ChatUtils.logWithTag(" error : ${imError.message} : ${imError.type}", null)
            })
    }

}


    /**
     * Does nothing until oldestMessageId is set. Otherwise it posts the session id and reports
     * oldestMessageId as the last seen message, ignoring both callbacks.
     */
    fun loadOlderMessages() {
        if (!TextUtils.isEmpty(oldestMessageId)) {
            historyLoadEvents.postValue(sessionId)
            val cHandle = ImManager.getInstance().sessionService
            if (cHandle != null) {
                cHandle.updateLastSeenMessage(
                    sessionId,
                    oldestMessageId!!,
                    { },
                    { })
            }
        }
    }

    /**
     * The fetched messages are discarded here; the call only waits until the service has handled
     * the page.
     */
    suspend fun getMessage(sessionId: String, offset: Int, limit: Int) {
        // LOCAL callbacks are ignored and only a REMOTE result or error resumes. Without a session
        // service the caller stays suspended.
        suspendCoroutine<Unit> { continuation ->
            var resumed = false
            val cHandle = ImManager.getInstance().sessionService
            cHandle?.getMessagesSorted(PageRequest(offset, limit), null, ZIMSortOrder.DESC, sessionId,
                { _: List<ZIMMessage>, _: Boolean, source: ZIMDataSourceType ->
                    if (source == ZIMDataSourceType.REMOTE) {
                        resumed = true
                        continuation.resume(Unit)
                    }
                },
                { error: ZIMError ->
                    if (error.source == ZIMDataSourceType.REMOTE && !resumed) {
                        resumed = true
                        continuation.resume(Unit)
                    }
                })
        }
    }

    /**
     * Exact, case-sensitive comparison, so an empty sourceChannel counts as not "WECHAT".
     */
    fun isNotWeChatSource(): Boolean = !sourceChannel.equals("WECHAT")

    /**
     * Runs sessionLoad first when selectedPosition is -1 and waits for it. It then fetches the
     * whole list for the given channel and posts every result, local or remote, even an empty one.
     */
    suspend fun getSession(channel: String) {
        if (ImManager.getInstance().selectedPosition == -1) {
            sessionLoad()
        }
        val cHandle = ImManager.getInstance().sessionService
        cHandle?.getMessagesSorted(null, null, ZIMSortOrder.DESC, channel,
            { list: List<ZIMMessage>, _: Boolean, _: ZIMDataSourceType ->
                messages.postValue(list.toMutableList())
            },
            { imError: ZIMError ->
                errorEvents.postValue(imError)
            })
    }

    suspend fun refreshUserSession() {
        // The pub-sub connection is keyed by ImManager.sessionId (the IM org id) and the zuid;
        // with no such id, subscribeToPubSub only logs the failure.
        ImManager.getInstance().subscribeToPubSub(
            ImManager.getInstance().sessionId,
            ImManager.getInstance().zuid
        )
    }

    /**
     * The call to saveServiceOrgTime comes before the sync request, so a failed full sync still
     * counts. For example, 90,000,000 ms since the last sync is over 86,400,000, so the flag is 0;
     * after 2 hours it is 2. A non-numeric stored time makes toLong throw.
     */
    suspend fun sessionLoad() {
        val manager = ImManager.getInstance()
        // Without an action callback, only the permission status is reset and no sync runs.
        if (manager.imClientInterface.actionCallback == null) {
            manager.selectedPosition = PermissionStatus.unknown()
            return
        }
        val syncManager = manager.networkConfig
        val lastSyncTime = syncManager.getServiceOrgTime(manager.serviceOrgId!!)
        val syncFlag: Int
        // full sync at most once a day, otherwise an incremental one
        if (!TextUtils.isEmpty(manager.serviceOrgId) &&
            (TextUtils.isEmpty(lastSyncTime) || System.currentTimeMillis() - lastSyncTime.toLong() > 86400000L)) {
            manager.networkConfig.saveServiceOrgTime(manager.serviceOrgId!!, System.currentTimeMillis().toString())
            syncFlag = 0
        } else {
            syncFlag = 2
        }
        suspendCoroutine<Unit> { continuation ->
            val actionCallback = manager.imClientInterface.actionCallback
            // Both callbacks resume with Unit, so callers cannot tell success from failure.
            actionCallback!!.onAction(syncFlag, manager.serviceOrgId!!,
                { _, _ -> continuation.resume(Unit) },
                { _, _ -> continuation.resume(Unit) })
        }
    }

    suspend fun loadChannel() {
        val manager = ImManager.getInstance()
        // A non-empty cache is used as is and the method returns, even when it has no entry for
        // channelId. A value that is not a ZIMChannel throws ClassCastException.
        if (!manager.threadCache.isEmpty()) {
            currentChannel = manager.threadCache[channelId] as ZIMChannel?
            if (currentChannel != null) {
                if (!currentChannel!!.isActive) {
                    sessionStateLive.postValue("")
                }
            }
            return
        }
        // With an empty cache, the same lookup runs in the loadChannels success callback and again
        // right after the call returns; an inactive channel posts "".
        ChatUiHelper.loadChannels({
            currentChannel = ImManager.getInstance().threadCache[channelId] as ZIMChannel?
            if (currentChannel != null) {
                if (!currentChannel!!.isActive) {
                    sessionStateLive.postValue("")
                }
            }
        }, { _, _ -> })
        currentChannel = ImManager.getInstance().threadCache[channelId] as ZIMChannel?
        if (currentChannel != null) {
            if (!currentChannel!!.isActive) {
                sessionStateLive.postValue("")
            }
        }
    }

    /**
     * Sends text with the same placeholder flow as sendTemplateMessage: the local result is
     * prepended and the remote result replaces it at the slot found by messageId. On failure only
     * the error is posted.
     */
    suspend fun sendTextMessage(fromMessageId: String?, message: ZIMMessage?) {
        lateinit var localZIM: ZIMMessage

        val cHandle = ImManager.getInstance().sessionService
        if (cHandle != null) {
            cHandle.sendTextMessage(fromMessageId, "", sessionId, message,
                { imMsg: ZIMMessage, sessionObj: ZimSession?, source: ZIMDataSourceType ->
                    pendingLocalMessage = null
                    if (source == ZIMDataSourceType.LOCAL) {
                        localZIM = imMsg
                        val currentList = messages.value
                        currentList?.add(0, imMsg)
                        messages.postValue(currentList?.toMutableList())
                    } else if (localZIM != null) {
                        val currentList = messages.value
                        val index: Int = findLocalMessagePosition(localZIM)
                        currentList?.removeAt(index)
                        currentList?.add(index, imMsg)
                        messages.postValue(currentList?.toMutableList())
                    }
                },
                { imMsg: ZIMMessage?, imError: ZIMError ->
                    sendErrors.postValue(imError)
                    ChatUtils.logWithTag(" error : ${imError.message} : ${imError.type}", null)
                })
        }
    }

}
