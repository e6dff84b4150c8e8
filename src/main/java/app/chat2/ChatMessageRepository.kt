/*
 * Implements ChatRepository over two collaborators: a local store reached through localRepository
 * and a server reached through remoteRepository. Each operation reads a DataAccessType: when local
 * data is requested it builds or reads a local result and reports it first, then, when remote data
 * is requested, it calls the server and reports that result, often writing it back into the local
 * store. Outgoing messages start as QUEUED local copies built by the MessageFactory companion with
 * "LOCAL_" ids and an index one past the session's last stored one. On remote failure a FAILED
 * copy with the same id is reported. Results travel through callbacks rather than return values,
 * and some store writes run in launched coroutines that can finish after the method returns.
 */
package app.chat2

import app.agent.photo.CommonUtils
import app.agent.photo.PageRequest
import app.agent.photo.ZIMErrorFactory
import app.im.ImManager
import com.zoho.im.core.ZIMError
import com.zoho.im.core.ZIMSortOrder
import com.zoho.im.core.base.domain.repository.DataAccessType
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import com.zoho.im.core.domain.model.ZIMActorType
import com.zoho.im.core.domain.model.ZIMMessageDirection
import com.zoho.im.core.domain.model.ZIMMessageStatus
import com.zoho.im.core.domain.model.ZIMMessageType
import com.zoho.im.core.domain.model.ZIMCannedMessagePlaceHolderType
import data.result.ErrorResult
import data.result.SuccessResult
import im.repository.ChatRepository
import im.repository.MessageRepository
import kotlin.coroutines.cancellation.CancellationException
import kotlin.random.Random
import kotlin.random.nextULong
import kotlinx.coroutines.launch
import zim.model.Attachment2
import zim.model.CannedMessage
import zim.model.ZIMInformation
import zim.model.ZIMMessage
import zim.model.ZIMMeta
import zim.model.ZimActor
import kotlin.jvm.internal.Ref

/**
 * localRepository is read for local results and written after remote successes; remoteRepository
 * is called only when the access type asks for remote data.
 */
class ChatMessageRepository(
    private val localRepository: ChatService,
    private val remoteRepository: GroupService
) : ChatRepository {

    /**
     * Sends a text message: a QUEUED local copy goes to onLocal tagged LOCAL, then inviteUser is
     * called with the text, session and replied-to id; the server's message goes to onLocal tagged
     * REMOTE, while a remote error reports a FAILED copy of the local message through onRemote.
     */
    override suspend fun updateChat(
        type: DataAccessType,
        displayMessage: String,
        actorName: String,
        sessionId: String,
        replyTo: ZIMMessage?,
        onLocal: (ZIMMessage?, ZIMDataSourceType) -> Unit,
        onRemote: (ZIMMessage?, ZIMError?) -> Unit
    ) {
        // Passed to ZIMErrorFactory so the errors built in this method carry this label.
        val functionName = "sendTextMessage"
        // Declared outside the local block so the remote branch can turn it into a FAILED copy; it
        // stays null when local data is not requested or building it threw, and the failure
        // callback then gets null.
        var localMessage: ZIMMessage? = null
        if (type.doGetLocalData) {
            try {
                val actor = ZimActor(id = "", extId = ImManager.instance.zuid, name = actorName, type = ZIMActorType.AGENT)
                // For example, if the store reports 41 as the session's last index, the new
                // message gets 42.
                val index = nextSequenceNumber(sessionId)
                localMessage = createTextMessage(
                    sessionId = sessionId,
                    displayMessage = displayMessage,
                    actor = actor,
                    index = index,
                    replyToMessage = replyTo,
                    status = ZIMMessageStatus.QUEUED
                )
                onLocal(localMessage, ZIMDataSourceType.LOCAL)
            } catch (e: Throwable) {
                // This method has no separate error callback, so a local failure goes through
                // onRemote with a null message because no local copy exists.
                onRemote(null, ZIMErrorFactory.localThrowableError(functionName, e))
            }
        }
        if (!type.doGetRemoteData) return
        try {
            when (val result = remoteRepository.inviteUser(displayMessage, sessionId, replyTo?.messageId)) {
                is SuccessResult -> {
                    val sent = result.data as ZIMMessage?
                    onLocal(CommonUtils.wrap(sent), CommonUtils.wrap(ZIMDataSourceType.REMOTE))
                    // The store write is launched, not awaited, so onLocal with REMOTE fires
                    // before the message is stored, and an exception in the launched block does
                    // not reach the catch below.
                    CommonUtils.backgroundScope().launch {
                        localRepository.sendChatMessage(sent!!)
                    }
                }
                is ErrorResult -> onRemote(failedTextOf(localMessage), CommonUtils.wrap(result.error))
            }
        } catch (e: Throwable) {
            // Also catches exceptions thrown by the onLocal callback inside the try, which are
            // then reported as remote errors.
            onRemote(failedTextOf(localMessage), ZIMErrorFactory.remoteThrowableError(functionName, e))
        }
    }

    /**
     * Loads one message: locally through joinChannel, remotely through createGroup, so onSuccess
     * can run twice, first with LOCAL and then with REMOTE, and the remote message is then stored.
     */
    override suspend fun fetchChatDetails(
        chatId: String,
        sessionId: String,
        type: DataAccessType,
        onSuccess: (Any?, ZIMDataSourceType) -> Unit,
        onError: (ZIMError) -> Unit
    ) {
        val functionName = "getMessage"
        if (type.doGetLocalData) {
            try {
                val message = localRepository.joinChannel(sessionId, chatId)
                onSuccess(CommonUtils.wrap(message), CommonUtils.wrap(ZIMDataSourceType.LOCAL))
            } catch (e: Throwable) {
                onError(CommonUtils.wrap(ZIMErrorFactory.localThrowableError(functionName, e)))
            }
        }
        if (!type.doGetRemoteData) return
        try {
            when (val result = remoteRepository.createGroup(sessionId, chatId)) {
                is SuccessResult -> {
                    onSuccess(CommonUtils.wrap(result.data), CommonUtils.wrap(ZIMDataSourceType.REMOTE))
                    // This write is awaited inside the try, so a failing cast or store write is
                    // reported through onError after onSuccess has already run.
                    localRepository.sendChatMessage(result.data as ZIMMessage)
                }
                is ErrorResult -> onError(CommonUtils.wrap(result.error))
            }
        } catch (e: Throwable) {
            onError(CommonUtils.wrap(ZIMErrorFactory.remoteThrowableError(functionName, e)))
        }
    }

    /**
     * Remote-only call through muteChat; a local-only access type returns without invoking either
     * callback.
     */
    override suspend fun deleteChat(
        type: DataAccessType,
        chatId: String,
        actorId: String,
        onSuccess: (Any?) -> Unit,
        onError: (ZIMError) -> Unit
    ) {
        if (!type.doGetRemoteData) return
        val functionName = "getAttachmentFromRemote"
        try {
            // The result data is passed on as it arrives and nothing is written to the local
            // store.
            when (val result = remoteRepository.muteChat(chatId, actorId)) {
                is SuccessResult -> onSuccess(result.data)
                is ErrorResult -> onError(result.error)
            }
        } catch (e: Throwable) {
            onError(ZIMErrorFactory.remoteThrowableError(functionName, e))
        }
    }

    /**
     * Makes the same remote call as fetchChatDetails but does not store the result.
     */
    override suspend fun fetchChatHistory(
        chatId: String,
        sessionId: String,
        type: DataAccessType,
        onSuccess: (Any?, ZIMDataSourceType) -> Unit,
        onError: (ZIMError) -> Unit
    ) {
        if (type.doGetLocalData) {
            TODO("Not supported yet")
        }
        if (!type.doGetRemoteData) return
        val functionName = "getMessage"
        try {
            when (val result = remoteRepository.createGroup(sessionId, chatId)) {
                is SuccessResult ->
                    onSuccess(CommonUtils.wrap(result.data), CommonUtils.wrap(ZIMDataSourceType.REMOTE))
                is ErrorResult -> onError(CommonUtils.wrap(result.error))
            }
        } catch (e: Throwable) {
            onError(CommonUtils.wrap(ZIMErrorFactory.remoteThrowableError(functionName, e)))
        }
    }

    /**
     * Local data comes from leaveChannel; remote data comes from renameGroup, whose String result
     * is reported and then written through updateChatTopic.
     */
    override suspend fun fetchChatMembers(
        type: DataAccessType,
        chatId: String,
        namespace: String,
        onSuccess: (Any?, ZIMDataSourceType) -> Unit,
        onError: (ZIMError) -> Unit
    ) {
        val functionName = "getFullContent"
        if (type.doGetLocalData) {
            try {
                val content = localRepository.leaveChannel(chatId, namespace)
                onSuccess(content, ZIMDataSourceType.LOCAL)
            } catch (e: Throwable) {
                onError(ZIMErrorFactory.localThrowableError(functionName, e))
            }
        }
        if (!type.doGetRemoteData) return
        try {
            when (val result = remoteRepository.renameGroup(chatId, namespace)) {
                is SuccessResult -> {
                    onSuccess(result.data, ZIMDataSourceType.REMOTE)
                    // Awaited inside the try, so a non-String result or a failed write reaches
                    // onError after onSuccess with REMOTE has run.
                    localRepository.updateChatTopic(chatId, namespace, result.data as String)
                }
                is ErrorResult -> onError(result.error)
            }
        } catch (e: Throwable) {
            onError(ZIMErrorFactory.remoteThrowableError(functionName, e))
        }
    }

    /**
     * Works only against the local store: it writes the meta entries through addAttachments, then
     * rereads the message through archiveChat and reports it. A null reread becomes a local
     * message error.
     */
    override suspend fun fetchThreads(
        messageId: String,
        meta: Array<ZIMMeta>,
        onSuccess: (ZIMMessage) -> Unit,
        onError: (ZIMError) -> Unit
    ) {
        val functionName = "updateMessageMeta"
        try {
            localRepository.addAttachments(messageId, meta)
            val message = localRepository.archiveChat(messageId)
            if (message != null) {
                onSuccess(message)
            } else {
                onError(ZIMErrorFactory.localMessageError(functionName, "message is null from db"))
            }
        } catch (e: Throwable) {
            onError(ZIMErrorFactory.localThrowableError(functionName, e))
        }
    }

    /**
     * Remote-only lookup through getGroupInfo; a local-only access type returns without a
     * callback, and the data is passed on without being stored.
     */
    override suspend fun fetchChatById(
        type: DataAccessType,
        attachmentId: String,
        onSuccess: (Any?) -> Unit,
        onError: (ZIMError) -> Unit
    ) {
        if (!type.doGetRemoteData) return
        val functionName = "getAttachmentFromUuid"
        try {
            when (val result = remoteRepository.getGroupInfo(attachmentId)) {
                is SuccessResult -> onSuccess(result.data)
                is ErrorResult -> onError(result.error)
            }
        } catch (e: Throwable) {
            onError(ZIMErrorFactory.remoteThrowableError(functionName, e))
        }
    }

    /**
     * Loads a page of session messages: the local page comes from the store, and the remote page
     * is reported, then written into the store.
     */
    override suspend fun searchChats(
        type: DataAccessType,
        request: PageRequest?,
        chatId: String?,
        order: ZIMSortOrder,
        sessionId: String,
        onPage: (List<ZIMMessage>, Boolean, ZIMDataSourceType) -> Unit,
        onError: (ZIMError) -> Unit
    ) {
        val functionName = "getMessages"
        if (type.doGetLocalData) {
            try {
                // The sort order is passed to the store, so unlike the remote branch no reversal
                // is applied here.
                val messages = localRepository.searchChats(sessionId, order, chatId, request)
                // The local page always reports hasMore as false, so only the remote result tells
                // the caller whether more pages exist.
                onPage(
                    CommonUtils.wrap(messages),
                    CommonUtils.wrap(false),
                    CommonUtils.wrap(ZIMDataSourceType.LOCAL)
                )
            } catch (e: Throwable) {
                onError(CommonUtils.wrap(ZIMErrorFactory.localThrowableError(functionName, e)))
            }
        }
        if (!type.doGetRemoteData) return
        try {
            when (val result = remoteRepository.updateMember(sessionId, chatId, request)) {
                is SuccessResult -> {
                    // The remote payload is expected to be a Pair of the message list and the
                    // hasMore flag; if either cast fails, the catch reports it as a remote error.
                    val page = result.data as Pair<*, *>
                    @Suppress("UNCHECKED_CAST")
                    var messages = page.first as List<ZIMMessage>
                    val hasMore = page.second as Boolean
                    // Only ascending order reverses the remote list, so that list is taken to
                    // arrive newest-first; for example, indexes [3, 2, 1] become [1, 2, 3].
                    if (order == ZIMSortOrder.ASC) {
                        messages = messages.reversed()
                    }
                    onPage(
                        CommonUtils.wrap(messages),
                        CommonUtils.wrap(hasMore),
                        CommonUtils.wrap(ZIMDataSourceType.REMOTE)
                    )
                    // The first page replaces the stored history of the session
                    if (request == null) {
                        // Runs before the loop below, so the new page is stored only after the
                        // session's earlier history has been handled.
                        localRepository.fetchHistory(sessionId)
                    }
                    // Messages are stored one at a time in the order the caller received them; if
                    // a write fails midway, the earlier ones stay stored and onError runs after
                    // onPage.
                    for (message in messages) {
                        localRepository.sendChatMessage(message)
                    }
                }
                is ErrorResult -> onError(CommonUtils.wrap(result.error))
            }
        } catch (e: Throwable) {
            onError(CommonUtils.wrap(ZIMErrorFactory.remoteThrowableError(functionName, e)))
        }
    }

    /**
     * Sends a canned template: a QUEUED TEMPLATE copy goes to onLocal, then the template's
     * placeholders are fetched remotely and createChannel is called with them and the name, email
     * and phone. Success is reported through onLocal with REMOTE, failure through onRemote.
     */
    override suspend fun sendChatMessage(
        type: DataAccessType,
        cannedMessageRepository: MessageRepository,
        sessionId: String,
        chatId: String,
        template: CannedMessage?,
        name: String,
        email: String,
        phone: String,
        agentName: String?,
        onLocal: (ZIMMessage?, ZIMDataSourceType) -> Unit,
        onRemote: (ZIMMessage?, ZIMError?) -> Unit
    ) {
        val functionName = "initiateSession"
        var localMessage: ZIMMessage? = null
        if (type.doGetLocalData) {
            // A null agent name becomes an empty actor name.
            val actorName = agentName ?: ""
            try {
                val actor = ZimActor(id = "", extId = ImManager.instance.zuid, name = actorName, type = ZIMActorType.AGENT)
                // With no template the local copy carries an empty text.
                val displayMessage = template?.displayMessage ?: ""
                val index = nextSequenceNumber(sessionId)
                localMessage = MessageFactory.createMessage(
                    sessionId,
                    displayMessage,
                    actor,
                    index,
                    null,
                    null,
                    null,
                    ZIMMessageType.TEMPLATE,
                    ZIMMessageStatus.QUEUED,
                    MessageFactory.generateLocalId()
                )
                onLocal(localMessage, ZIMDataSourceType.LOCAL)
            } catch (e: Throwable) {
                // Local failures use onRemote with a null message, as in updateChat.
                onRemote(null, ZIMErrorFactory.localThrowableError(functionName, e))
            }
        }
        if (!type.doGetRemoteData) return
        try {
            // The try covers only the canned fetch. initiateSession runs in a launched
            // coroutine after the canned fetch succeeds, and may finish after this function has
            // returned.
            cannedMessageRepository.fetchMessagesByChannel(
                DataAccessType.REMOTE_ONLY,
                template!!,
                { placeHolders, _ ->
                    CommonUtils.backgroundScope().launch {
                        // Needed because exceptions inside the launched coroutine do not reach the
                        // outer catch, which has already finished by then.
                        try {
                        // The placeholder map arrives untyped and is cast to the key and value
                        // types createChannel takes.
                        @Suppress("UNCHECKED_CAST")
                        when (val result = remoteRepository.createChannel(
                            sessionId, chatId, template.id, name, email, phone, placeHolders as Map<ZIMCannedMessagePlaceHolderType, List<String>>
                        )) {
                            is SuccessResult -> onLocal(result.data as ZIMMessage?, ZIMDataSourceType.REMOTE)
                            is ErrorResult -> onRemote(failedTextOf(localMessage), result.error)
                        }
                        } catch (e: Throwable) {
                            // failedTextOf rebuilds the local copy as a TEXT message with FAILED
                            // status, keeping its id.
                            onRemote(failedTextOf(localMessage), ZIMErrorFactory.remoteThrowableError(functionName, e))
                        }
                    }
                },
                { error -> onRemote(null, error as ZIMError) }
            )
        } catch (e: Throwable) {
            // Rethrowing lets coroutine cancellation propagate instead of being reported as a
            // remote error; a null template makes the !! above throw and end up in the next line.
            if (e is CancellationException) throw e
            onRemote(failedTextOf(localMessage), ZIMErrorFactory.remoteThrowableError(functionName, e))
        }
    }

    /**
     * Sends an attachment: the local phase builds an ATTACHMENT message holding an Attachment2
     * built from the file details, and the remote phase calls updateGroupSettings. contentType and
     * fileSize only reach the local copy.
     */
    override suspend fun updateChatSettings(
        type: DataAccessType,
        displayMessage: String?,
        actorName: String,
        sessionId: String,
        fileName: String,
        filePath: String,
        contentType: String,
        fileSize: String,
        replyTo: ZIMMessage?,
        onLocal: (ZIMMessage?, ZIMDataSourceType) -> Unit,
        onRemote: (ZIMMessage?, ZIMError?) -> Unit
    ) {
        val functionName = "sendAttachmentMessage"
        var localMessage: ZIMMessage? = null
        if (type.doGetLocalData) {
            try {
                val sender = ZimActor(id = "", extId = ImManager.instance.zuid, name = actorName, type = ZIMActorType.AGENT)
                // For example, session "s1" and file "a.png" give "LOCAL__attach_s1_a.png", so two
                // sends of the same file name in one session share this id.
                val attachmentId = "LOCAL__attach_" + sessionId + "_" + fileName
                val timestamp = CommonUtils.isoTimestamp()
                val attachment = Attachment2(
                    attachmentId,
                    fileName,
                    fileSize,
                    contentType,
                    timestamp,
                    filePath,
                    "single.attachment"
                )
                // Only the local copy turns a null text into an empty string; the remote call
                // receives displayMessage unchanged.
                val text = displayMessage ?: ""
                val index = nextSequenceNumber(sessionId)
                localMessage = MessageFactory.createMessage(
                    sessionId = sessionId,
                    displayMessage = text,
                    actor = sender,
                    index = index,
                    replyToMessage = replyTo,
                    attachment = attachment,
                    info = null,
                    messageType = ZIMMessageType.ATTACHMENT
                )
                // Without a remote call the local copy is the only one, so it is stored right away
                if (type.doGetLocalData && !type.doGetRemoteData) {
                    localRepository.sendChatMessage(localMessage)
                }
                onLocal(localMessage, ZIMDataSourceType.LOCAL)
            } catch (e: Throwable) {
                onRemote(null, ZIMErrorFactory.localThrowableError(functionName, e))
            }
        }
        if (!type.doGetRemoteData) return
        try {
            when (val result = remoteRepository.updateGroupSettings(
                displayMessage,
                sessionId,
                replyTo?.messageId,
                fileName,
                filePath
            )) {
                is SuccessResult -> {
                    val sent = result.data as ZIMMessage?
                    onLocal(CommonUtils.wrap(sent), CommonUtils.wrap(ZIMDataSourceType.REMOTE))
                    // As in updateChat, the write is launched and not awaited, so it can finish
                    // after this method returns.
                    CommonUtils.backgroundScope().launch {
                        localRepository.sendChatMessage(sent!!)
                    }
                }
                is ErrorResult -> onRemote(failedAttachmentOf(localMessage), CommonUtils.wrap(result.error))
            }
        } catch (e: Throwable) {
            // Failures report a FAILED attachment copy, which keeps the attachment and id of the
            // local message.
            onRemote(failedAttachmentOf(localMessage), ZIMErrorFactory.remoteThrowableError(functionName, e))
        }
    }

    /**
     * Copies the message's session, text, actor, index, reply and attachment into a new FAILED
     * ATTACHMENT message with the same id so callers can match it. The info is dropped, and
     * createMessage stamps the time of the copy.
     */
    private fun failedAttachmentOf(message: ZIMMessage?): ZIMMessage? {
        if (message != null) {
            return MessageFactory.createMessage(
                message.sessionId,
                message.displayMessage,
                message.actor,
                message.index,
                message.replyToMessage,
                message.attachment,
                null,
                ZIMMessageType.ATTACHMENT,
                ZIMMessageStatus.FAILED,
                message.messageId
            )
        }
        return null
    }

    /**
     * Text counterpart of failedAttachmentOf: the copy keeps session, text, actor, index, reply
     * and id, but is of type TEXT with FAILED status and no attachment or info.
     */
    private fun failedTextOf(message: ZIMMessage?): ZIMMessage? {
        if (message != null) {
            return createTextMessage(
                message.sessionId,
                message.displayMessage,
                message.actor,
                message.index,
                message.replyToMessage,
                ZIMMessageStatus.FAILED,
                message.messageId
            )
        }
        return null
    }

    /**
     * New messages get a fresh local id from the default; failedTextOf passes the existing id so
     * the failed copy replaces the queued one.
     */
    private fun createTextMessage(
        sessionId: String,
        displayMessage: String,
        actor: ZimActor,
        index: Long,
        replyToMessage: ZIMMessage?,
        status: ZIMMessageStatus,
        id: String = MessageFactory.generateLocalId()
    ): ZIMMessage {
        return MessageFactory.createMessage(
            sessionId,
            displayMessage,
            actor,
            index,
            replyToMessage,
            null,
            null,
            ZIMMessageType.TEXT,
            status,
            id
        )
    }

    /**
     * Reads the session's last stored index through getChat; with none stored it returns 1,
     * otherwise last plus 1, e.g. 7 gives 8. Two sends that read the same last value get the same
     * index.
     */
    private suspend fun nextSequenceNumber(sessionId: String): Long {
        val last = localRepository.getChat(sessionId)
        return (last ?: 0L) + 1L
    }

    /**
     * Deletes the stored row of the message held in messageRef, if any, then stores message in its
     * place.
     */
    private suspend fun retryMessage(messageRef: Ref.ObjectRef<ZIMMessage?>, message: ZIMMessage) {
        if (messageRef.element != null) {
            localRepository.deleteChat(messageRef.element!!.messageId)
        }
        localRepository.sendChatMessage(message)
    }

    /**
     * Same steps as retryMessage: remove the referenced message's row when present, then store the
     * new message.
     */
    private suspend fun retryFailedMessage(messageRef: Ref.ObjectRef<ZIMMessage?>, message: ZIMMessage) {
        if (messageRef.element != null) {
            localRepository.deleteChat(messageRef.element!!.messageId)
        }
        localRepository.sendChatMessage(message)
    }

    /**
     * Placeholder callback as an object: first and second, then cannedMessage.id, then third,
     * fourth and fifth are passed in that order to createChannel. messageRef holds the pending
     * local copy that a success replaces.
     */
    class PlaceholdersHandler(
        private val repository: ChatMessageRepository, private val first: String, private val second: String,
        private val cannedMessage: CannedMessage, private val third: String, private val fourth: String,
        private val fifth: String, private val onSuccess: (ZIMMessage, ZIMDataSourceType) -> Unit,
        private val onError: (ZIMMessage?, ZIMError) -> Unit, private val messageRef: Ref.ObjectRef<ZIMMessage?>
    ) {
        /**
         * The datasource argument is not read, and the call runs in a coroutine on
         * CommonUtils.scope, so this function returns before the remote call finishes.
         */
        fun onPlaceholders(placeHolders: Map<ZIMCannedMessagePlaceHolderType, List<String>>, datasource: ZIMDataSourceType) {
            CommonUtils.scope.launch {
                val result =
                    repository.remoteRepository.createChannel(
                        first,
                        second,
                        cannedMessage.id,
                        third, fourth, fifth, placeHolders
                    )
                // Results that are neither SuccessResult nor ErrorResult invoke no callback.
                if (result is SuccessResult) {
                    val message = result.data as ZIMMessage
                    onSuccess(CommonUtils.identity(message), CommonUtils.identity(ZIMDataSourceType.REMOTE))
                    // Replace the pending local copy with the message returned by the server
                    CommonUtils.scope.launch {
                        if (messageRef.element != null) {
                            repository.localRepository.deleteChat(messageRef.element!!.messageId)
                        }
                        repository.localRepository.sendChatMessage(message)
                    }
                } else if (result is ErrorResult) {
                    val error = result.error
                    // The failed copy is built from whatever messageRef holds at this point; with
                    // nothing held the callback gets null.
                    onError(repository.failedTextOf(messageRef.element), CommonUtils.identity(error))
                }
            }
        }
    }

    /**
     * Adapts an error-only callback to the two-argument form, always passing a null message.
     */
    class ErrorHandler(private val callback: (ZIMMessage?, ZIMError) -> Unit) {
        fun onError(imError: ZIMError) {
            callback(null, imError)
        }
    }

    /**
     * Builds outgoing messages; as the companion, its functions are called unqualified from the
     * class and from instances.
     */
    companion object MessageFactory {

        /**
         * Builds an INFO message with no reply or attachment, QUEUED status and a fresh local id.
         */
        fun createInfoMessage(
            sessionId: String,
            displayMessage: String,
            actor: ZimActor,
            index: Long,
            info: ZIMInformation
        ): ZIMMessage {
            return createMessage(
                sessionId,
                displayMessage,
                actor,
                index,
                null,
                null,
                info,
                ZIMMessageType.INFO
            )
        }

        /**
         * Every message built here has direction OUT, content type "text/plain", a true flag and
         * "single.session" at fixed positions; status defaults to QUEUED and the id to a fresh
         * local one.
         */
        fun createMessage(
            sessionId: String,
            displayMessage: String,
            actor: ZimActor,
            index: Long,
            replyToMessage: ZIMMessage?,
            attachment: Attachment2?,
            info: ZIMInformation?,
            messageType: ZIMMessageType,
            messageStatus: ZIMMessageStatus = ZIMMessageStatus.QUEUED,
            id: String = generateLocalId()
        ): ZIMMessage {
            // One timestamp fills both time positions, so a new message starts with equal values
            // there.
            val timestamp = CommonUtils.isoTimestamp()
            return ZIMMessage(
                id,
                sessionId,
                displayMessage,
                timestamp,
                timestamp,
                actor,
                ZIMMessageDirection.OUT,
                index,
                replyToMessage,
                attachment,
                null,
                "text/plain",
                messageStatus,
                info,
                null,
                null,
                null,
                null,
                null,
                true,
                messageType,
                null,
                "single.session"
            )
        }

        /**
         * Appends a random unsigned 64-bit value in decimal to "LOCAL_", giving up to 20 digits;
         * nothing checks the id against existing ones, so uniqueness rests on the random range.
         */
        fun generateLocalId(): String {
            return "LOCAL_" + Random.nextULong().toString()
        }
    }
}
