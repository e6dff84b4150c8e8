/*
 * Connects one HTTP client, one SQL database on the platform driver, and a local/remote repository
 * pair for each area: organizations, channels, messages, sessions, canned messages and bots. It
 * exposes callback-style methods, and most of them launch a coroutine in sdkScope and pass the
 * call to one repository with a chosen DataAccessType. Results come back through the caller's
 * callbacks, not through return values, and reads that use LOCAL_AND_REMOTE may report success
 * once per source. Text, file and canned sends first look up the session locally and then send
 * with or without it. Session changes run a local update before a remote one, and close closes the
 * SQL driver that every local store here is built on.
 */
package sdk

import com.zoho.im.core.ZIMAssigneeFilter
import com.zoho.im.core.ZIMChannelFilter
import com.zoho.im.core.ZIMError
import com.zoho.im.core.ZIMSortOrder
import com.zoho.im.core.base.domain.repository.DataAccessType
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import app.chat2.ChatMessageRepository
import app.chat2.MessageRemoteRepositoryImpl
import app.chat2.SqlMessageStore
import app.chat.session.SessionRemoteRepositoryImpl
import app.chat.session.SessionRepository
import app.chat.session.SessionRepositoryImpl
import app.bots.repository.BotDatabaseRepository
import app.bots.repository.BotRemoteDataSourceImpl
import app.bots.repository.BotRepositoryImpl
import app.organizations.LocalOrganizationDataSource
import app.organizations.OrganizationRepositoryImpl
import app.organizations.OrganizationRemoteRepositoryImpl as RemoteOrganizationRepository
import zensario.CannedMessageDatabase
import zensario.CannedMessageRemoteRepositoryImpl
import zensario.CannedMessageRepositoryImpl
import channel.repository.ChannelLocalRepositoryImpl
import channel.repository.ChannelRemoteRepositoryImpl
import channel.repository.ChannelRepositoryImpl
import kotlinx.coroutines.launch
import app.agent.photo.*
import zim.model.CannedMessage
import zim.model.ZIMMessage
import zim.model.ZIMMeta
import zim.model.ZimSession
import zim.model.ZIMChannel
import zim.model.Bot
import zim.model.TemplateLanguage
import zim.model.ZimOrganization
import com.zoho.im.core.domain.model.ZIMReplyStatus
import data.result.ErrorResult
import data.result.SuccessResult
import kotlin.coroutines.cancellation.CancellationException

/**
 * Every client, store and repository is created eagerly when this object is built. Each one is
 * declared after the sources it takes, so moving a field above its dependencies would make it read
 * a property that is still null during construction.
 */
@Suppress("unused")
class ChatRepository(
    private val platformDependencies: DatabaseProvider, //Platform specific dependencies
    private val serviceDependency: ZIMServiceDependency,
    authProvider: SdkAuthProvider
) {

    /**
     * One client is built from the service settings: user agent, build id, custom headers, auth
     * provider, encryption states and debug flag. The cast on the headers is unchecked, so
     * non-String values are not rejected here. This client is shared by the request sender below
     * and by the image loader, so they all send the same headers and auth.
     */
    private val client = HttpClientFactory.createClient(
        serviceDependency.userAgent,
        serviceDependency.xAppBuildId,
        @Suppress("UNCHECKED_CAST") (serviceDependency.customHeaders as Map<String, String>?),
        authProvider,
        ClientConfiguration(serviceDependency.config.getEncryptionStates()),
        serviceDependency.isDebugBuild
    )

    private val apiClient = ServiceClient(client, serviceDependency)

    /**
     * The only database instance. Every local store reads and writes through it or through its
     * queries, and close closes its driver.
     */
    private val database = WafDatabase(driver = platformDependencies.sqlDriver)

    /**
     * This query object goes to the organization, message, session and canned-message local
     * stores, while the channel and bot local stores take the database itself.
     */
    private val wmsQueries = database.queries

    /**
     * Every remote source below takes this single sender, so all server calls go through the
     * shared client.
     */
    private val httpClient = HttpRequestSender(client, serviceDependency)

    private val localOrganizationDataSource =
        LocalOrganizationDataSource(wmsQueries)
    private val organizationRemoteRepository = RemoteOrganizationRepository(httpClient)
    /**
     * Merges the local and remote organization sources; the overload of getAgents that takes no
     * ids reads organizations through it.
     */
    private val organizationRepository = OrganizationRepositoryImpl(
        localOrganizationDataSource,
        organizationRemoteRepository
    )

    private val channelLocalRepository =
        ChannelLocalRepositoryImpl(database)

    private val channelRemoteRepository = ChannelRemoteRepositoryImpl(httpClient)
    private val channelRepository =
        ChannelRepositoryImpl(channelLocalRepository, channelRemoteRepository)

    /**
     * Shared by three users: chatMessageRepository, sessionRepository, and sendMessage, which
     * writes to it directly without any remote call.
     */
    private val messageLocalRepository = SqlMessageStore(wmsQueries)
    /**
     * Apart from its use inside chatMessageRepository, resendMessage also calls this one directly,
     * which skips the local store.
     */
    private val messageRemoteRepository = MessageRemoteRepositoryImpl(httpClient)
    private val chatMessageRepository =
        ChatMessageRepository(messageLocalRepository, messageRemoteRepository)

    /**
     * The same session store backs sessionRepository and conversationStore, so both read and write
     * the same local session data.
     */
    private val taskLocalRepository = SessionRepository(wmsQueries)
    private val taskRemoteRepository = SessionRemoteRepositoryImpl(httpClient)
    private val sessionRepository =
        SessionRepositoryImpl(messageLocalRepository, taskLocalRepository, taskRemoteRepository)

    private val cannedMessageLocalSource = CannedMessageDatabase(wmsQueries)
    private val cannedMessageRemoteSource = CannedMessageRemoteRepositoryImpl(httpClient)
    private val cannedMessageRepository =
        CannedMessageRepositoryImpl(cannedMessageLocalSource, cannedMessageRemoteSource)

    private val botLocalRepository =
        BotDatabaseRepository(database)

    private val botRemote = BotRemoteDataSourceImpl(httpClient)
    private val botRepository = BotRepositoryImpl(botLocalRepository, botRemote)

    /**
     * An AgentImageLoader built from the auth provider, the shared client, the message repository
     * and the sender; getSessionManager returns it typed as ImageViewBinder.
     */
    private val sessionManager =
        AgentImageLoader(authProvider, serviceDependency, client, chatMessageRepository, httpClient)

    private val conversationStore: SessionStatusUpdater =
        SessionStatusUpdaterImpl(taskLocalRepository)
    private val localPrefix = "LOCAL_"

    // Sample card layout: an image carousel followed by a submit row
    private val sampleLayoutJson =
        "{\"rows\":[{\"arrangement\":\"list\",\"columns\":[{\"html\":{\"source\":\"<div>Select any one image.<\\/div>\"},\"id\":\"1000000161315\",\"type\":\"html\"}]},{\"arrangement\":\"carousel\",\"columns\":[{\"image\":{\"action\":\"REPLY\",\"text\":\"Image 1\",\"source\":\"https://files.example:8765/api/v1/attachment?orgId=15069740&attachmentId=1000000161255\",\"value\":\"Image 1\"},\"id\":\"1000000161317\",\"type\":\"image\"},{\"image\":{\"action\":\"REPLY\",\"text\":\"Image 2\",\"source\":\"https://files.example:8765/api/v1/attachment?orgId=15069740&attachmentId=1000000161257\",\"value\":\"Image 2\"},\"id\":\"1000000161319\",\"type\":\"image\"},{\"image\":{\"action\":\"REPLY\",\"text\":\"Image 3\",\"source\":\"https://files.example:8765/api/v1/attachment?orgId=15069740&attachmentId=1000000161259\",\"value\":\"Image 3\"},\"id\":\"1000000161321\",\"type\":\"image\"}]},{\"arrangement\":\"list\",\"columns\":[{\"submit\":{\"ids\":[\"1000000161317\",\"1000000161319\",\"1000000161321\"]},\"id\":\"submit\",\"type\":\"submit\"}]}]}"

    /**
     * The canned-message send. sendCannedMessage fills channelId, organizationId, broadcastName,
     * broadcastId and messageType positionally with its own sessionId, channelId, receiverId,
     * receiverType and language, so the names here do not match what arrives.
     */
    private fun sendRichMessageInternal(
        channelId: String,
        organizationId: String,
        zimRef: ZimSession?,
        cannedMessage: CannedMessage,
        broadcastName: String,
        broadcastId: String,
        messageType: String,
        markdownText: String?,
        callback: (ZIMMessage, ZimSession?, ZIMDataSourceType) -> Unit,
        errorHandler: (ZIMMessage?, ZIMError) -> Unit
    ) {
        // The parameter is shadowed by a copy whose subject is the canned message's display text,
        // and that copy is what the delivery callback receives. A null session stays null.
        val zimRef = zimRef?.copy(subject = cannedMessage.displayMessage)
        sdkScope().launch {
            // Sends with LOCAL_AND_REMOTE. The error wrapper force-unwraps the error with !!, so
            // if sendChatMessage passes a null error, a NullPointerException is thrown instead of
            // errorHandler being called; the two other send helpers use the same wrapper.
            chatMessageRepository.sendChatMessage(
                DataAccessType.LOCAL_AND_REMOTE,
                cannedMessageRepository,
                channelId,
                organizationId,
                cannedMessage,
                broadcastName,
                broadcastId,
                messageType,
                markdownText,
                MessageDeliveryCallback(callback, zimRef, this@ChatRepository),
                { message, error -> errorHandler(message, error!!) }
            )
        }
    }

    /**
     * The file send. The session is passed unchanged and is used only by the delivery callback.
     * Note that type is forwarded before size to updateChatSettings, the reverse of this method's
     * own parameter order.
     */
    private fun sendMediaMessageInternal(
        sessionId: String,
        text: String?,
        agentId: String,
        zimRef: ZimSession?,
        file: ZIMMessage?,
        fileName: String,
        fullPath: String,
        size: String,
        type: String,
        callback: (ZIMMessage, ZimSession?, ZIMDataSourceType) -> Unit,
        errorHandler: (ZIMMessage?, ZIMError) -> Unit
    ) {
        sdkScope().launch {
            chatMessageRepository.updateChatSettings(
                DataAccessType.LOCAL_AND_REMOTE,
                text,
                agentId,
                sessionId,
                fileName,
                fullPath,
                type,
                size,
                file,
                MessageDeliveryCallback(callback, zimRef, this@ChatRepository),
                { message, error -> errorHandler(message, error!!) }
            )
        }
    }

    /**
     * The text send. The message text and optional message go to updateChat with LOCAL_AND_REMOTE,
     * and the session is used only by the delivery callback.
     */
    private fun sendRepliedMessageInternal(
        sessionId: String,
        messageText: String,
        agentId: String,
        file: ZIMMessage?,
        zimRef: ZimSession?,
        callback: (ZIMMessage, ZimSession?, ZIMDataSourceType) -> Unit,
        errorHandler: (ZIMMessage?, ZIMError) -> Unit
    ) {
        sdkScope().launch {
            chatMessageRepository.updateChat(
                DataAccessType.LOCAL_AND_REMOTE,
                messageText,
                agentId,
                sessionId,
                file,
                MessageDeliveryCallback(callback, zimRef, this@ChatRepository),
                { message, error -> errorHandler(message, error!!) }
            )
        }
    }

    /**
     * Writes the session to the local store only; the outcome is not reported.
     */
    internal fun storeMessageLocally(zimRef: ZimSession) {
        sdkScope().launch {
            // The write goes through fetchTasks with LOCAL_ONLY, and no remote call is made. The
            // method returns as soon as the coroutine is launched.
            sessionRepository.fetchTasks(
                DataAccessType.LOCAL_ONLY,
                zimRef,
                {},
                {}
            )
        }
    }

    /**
     * Returns right after launching, and results arrive only through ChannelPageCallback. That
     * callback receives this repository and every argument given here, so the accumulator list
     * passed in is shared with it.
     */
    internal fun requestChannels(
        filter: ZIMChannelFilter,
        channelIds: List<String>?,
        searchKeyWord: String?,
        channels: ArrayList<ZIMChannel>,
        pageRequest: PageRequest?,
        onSuccess: (List<ZIMChannel>, ZIMDataSourceType) -> Unit,
        onError: (ZIMError) -> Unit
    ) {
        sdkScope().launch {

            // The remote search always asks for ZIMChannelFilter.ALL. The caller's filter goes
            // only to ChannelPageCallback, along with the ids, the page request and the list
            // being accumulated.
            this@ChatRepository.channelRepository.searchChannels(
                DataAccessType.REMOTE_ONLY,
                ZIMChannelFilter.ALL,
                channelIds,
                searchKeyWord,
                pageRequest,
                ChannelPageCallback(
                    pageRequest,
                    channels,
                    this@ChatRepository,
                    filter,
                    channelIds,
                    searchKeyWord,
                    onSuccess,
                    onError
                ),
                onError
            )
        }
    }

    /**
     * A cache-only channel search with no search word and no page request. Successes are wrapped
     * in ChannelListCallback, and failures go straight to onFailure.
     */
    fun getLocalChannels(
        filter: ZIMChannelFilter,
        filters: List<String>?,
        onSuccess: (List<ZIMChannel>, ZIMDataSourceType) -> Unit,
        onFailure: (ZIMError) -> Unit
    ) {
        sdkScope().launch {
            this@ChatRepository.channelRepository.searchChannels(
                DataAccessType.LOCAL_ONLY,
                filter,
                filters,
                null,
                null,
                ChannelListCallback(onSuccess),
                onFailure
            )
        }
    }

    /**
     * Despite the filter parameter, the search itself runs REMOTE_ONLY through requestChannels.
     */
    fun getChannels(
        filter: ZIMChannelFilter,
        filters: List<String>?,
        onSuccess: (List<ZIMChannel>, ZIMDataSourceType) -> Unit,
        onFailure: (ZIMError) -> Unit
    ) {
        // A fresh listing starts with no search word, no page request and a new empty
        // accumulator. Reusing an accumulator across calls would mix results.
        requestChannels(
            filter,
            filters,
            null,
            ArrayList(),
            null,
            onSuccess,
            onFailure
        )
    }

    /**
     * This overload returns organizations, not bots; it differs from the other getAgents by having
     * no ids and an onFailure taking Any?. The list cast is not checked per element, but the cast
     * to ZIMDataSourceType is checked, so a different source value throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    fun getAgents(
        onSuccess: (List<ZimOrganization>, ZIMDataSourceType) -> Unit,
        onFailure: (Any?) -> Unit
    ) {
        sdkScope().launch {
            // Reads local and remote, so organizations come from both sources through one pair of
            // callbacks.
            organizationRepository.fetchResources(
                DataAccessType.LOCAL_AND_REMOTE,
                { data, source -> onSuccess(data as List<ZimOrganization>, source as ZIMDataSourceType) },
                { error -> onFailure(error) }
            )
        }
    }

    /**
     * Forwards to deleteChat with REMOTE_ONLY. The result is cast to ByteArray, so any other type
     * throws ClassCastException inside the coroutine and onError is not called.
     */
    fun downloadAttachment(
        sessionId: String,
        attachmentId: String,
        onSuccess: (ByteArray) -> Unit,
        onError: (ZIMError) -> Unit
    ) {
        sdkScope().launch {
            chatMessageRepository.deleteChat(
                DataAccessType.REMOTE_ONLY,
                sessionId,
                attachmentId,
                { bytes -> onSuccess(bytes as ByteArray) },
                onError
            )
        }
    }

    /**
     * A remote-only lookup through fetchChatById that hands back raw bytes; the same ByteArray
     * cast rule applies as in downloadAttachment.
     */
    fun getSessionByUuid(
        uuid: String,
        onSuccess: (ByteArray) -> Unit,
        onFailure: (ZIMError) -> Unit
    ) {
        sdkScope().launch {
            chatMessageRepository.fetchChatById(
                DataAccessType.REMOTE_ONLY,
                uuid,
                { bytes -> onSuccess(bytes as ByteArray) },
                onFailure
            )
        }
    }

    /**
     * The bot lookup. The ids list is cast without checking its elements, so a non-String element
     * is not caught here, only where it is later read as a String. No DataAccessType is passed, so
     * botRepository decides which source to use.
     */
    @Suppress("UNCHECKED_CAST")
    fun getAgents(
        ids: List<*>?,
        onSuccess: (List<Bot>, ZIMDataSourceType) -> Unit,
        onFailure: (Any) -> Unit
    ) {

        sdkScope().launch {
            botRepository.fetchChannels(ids as List<String>?, onSuccess, onFailure)
        }
    }

    /**
     * Reads cached channels only. Success is wrapped in CachedChannelsHandler together with this
     * repository, the filter, the ids, modifiedAfter and onFailure. onFailure is also passed to
     * the local read, so either step can report a failure.
     */
    fun getLocalChannelsModifiedAfter(
        filter: ZIMChannelFilter,
        channelList: List<String>?,
        modifiedAfter: String,
        onSuccess: (List<ZIMChannel>, ZIMDataSourceType) -> Unit,
        onFailure: (ZIMError) -> Unit
    ) {
        getLocalChannels(
            filter,
            channelList,
            CachedChannelsHandler(
                onSuccess,
                this,
                filter,
                channelList,
                modifiedAfter,
                onFailure
            ),
            onFailure
        )
    }

    fun getChannelById(
        id: String,
        onSuccess: (ZIMChannel, ZIMDataSourceType) -> Unit,
        onFailure: (ZIMError) -> Unit
    ) {
        sdkScope().launch {
            // LOCAL_AND_REMOTE, so onSuccess may be called for the cached channel and again for
            // the server copy.
            this@ChatRepository.channelRepository.fetchChannelList(
                DataAccessType.LOCAL_AND_REMOTE,
                id,
                onSuccess,
                onFailure
            )
        }
    }

    /**
     * The full text of a message: the local copy first; only when there is none is it fetched
     * from the server.
     */
    fun getMessageById(
        sessionId: String,
        messageId: String,
        onSuccess: (String?, ZIMDataSourceType) -> Unit,
        onFailure: (ZIMError) -> Unit
    ) {
        sdkScope().launch {
            chatMessageRepository.fetchChatMembers(
                DataAccessType.LOCAL_ONLY,
                sessionId,
                messageId,
                { content, source ->
                    if (content == null) {
                        // The callback is not a suspend function, so the remote read needs a
                        // coroutine of its own. Both stages share onFailure, so either read can
                        // report the failure.
                        sdkScope().launch {
                            chatMessageRepository.fetchChatMembers(
                                DataAccessType.REMOTE_ONLY, sessionId, messageId,
                                { remoteContent, remoteSource -> onSuccess(remoteContent as String?, remoteSource) },
                                onFailure
                            )
                        }
                    } else {
                        onSuccess(content as String?, source)
                    }
                },
                onFailure
            )
        }
    }

    /**
     * Note that fetchChatDetails takes messageId before sessionId, the reverse of this method's
     * own order.
     */
    fun getLocalMessageById(
        sessionId: String,
        messageId: String,
        onSuccess: (ZIMMessage?, ZIMDataSourceType) -> Unit
        , onFailure: (ZIMError) -> Unit
    ) {
        sdkScope().launch {
            // A local-only lookup; onSuccess accepts a null message.
            chatMessageRepository.fetchChatDetails(
                messageId, sessionId, DataAccessType.LOCAL_ONLY,
                { message, source -> onSuccess(message as ZIMMessage?, source) },
                onFailure
            )
        }
    }

    /**
     * Fetches one message from the server; nothing is reported when it comes back empty.
     */
    fun fetchMessage(
        sessionId: String,
        messageId: String,
        onSuccess: (ZIMMessage) -> Unit,
        onFailure: (ZIMError) -> Unit
    ) {
        sdkScope().launch {
            // messageId comes before sessionId here as well. The cast is to a nullable message, so
            // a null result passes the cast and is then dropped by let.
            chatMessageRepository.fetchChatHistory(
                messageId,
                sessionId,
                DataAccessType.REMOTE_ONLY,
                { message, _ -> (message as ZIMMessage?)?.let(onSuccess) },
                onFailure
            )
        }
    }

    /**
     * Returns the same instance on every call; it is built on the shared local session store.
     */
    fun getConversationStore(): SessionStatusUpdater {
        return conversationStore
    }

    /**
     * Both the nullable session and sessionId are forwarded to searchChats in that order,
     * alongside the page and sort order.
     */
    fun getMessagesSorted(
        page: PageRequest?,
        session: String?,
        sortOrder: ZIMSortOrder,
        sessionId: String,
        onSuccess: (List<ZIMMessage>, Boolean, ZIMDataSourceType) -> Unit,
        onFailure: (ZIMError) -> Unit
    ) {
        sdkScope().launch {
            // Reads local and remote. The Boolean (more pages) is passed through from
            // searchChats unchanged.
            chatMessageRepository.searchChats(
                DataAccessType.LOCAL_AND_REMOTE,
                page,
                session,
                sortOrder,
                sessionId,
                onSuccess,
                onFailure
            )
        }
    }

    /**
     * Remote only. updateSession reads this map by session id to find a session's last message,
     * and the map itself may be null.
     */
    fun fetchSessions(
        sessionIds: List<String>,
        onSuccess: (Map<String, ZIMMessage>?, ZIMDataSourceType) -> Unit,
        onFailure: (ZIMError) -> Unit
    ) {
        sdkScope().launch {
            sessionRepository.fetchTaskList(
                DataAccessType.REMOTE_ONLY,
                sessionIds,
                onSuccess,
                onFailure
            )
        }
    }

    fun getSession(
        sessionId: String,
        onSuccess: (ZimSession?, ZIMDataSourceType) -> Unit,
        onFailure: (ZIMError) -> Unit
    ) {
        sdkScope().launch {
            // Reads local and remote, so onSuccess may be called twice.
            sessionRepository.fetchTaskById(
                DataAccessType.LOCAL_AND_REMOTE,
                sessionId,
                onSuccess,
                onFailure
            )
        }
    }

    /**
     * Every filter, including lists with null elements, goes to searchTasks as given. Unlike
     * listSessions, there is no check that an agent is supplied for ZIMAssigneeFilter.MINE.
     */
    fun getSessionsByAssignee(
        assigneeFilter: ZIMAssigneeFilter,
        statusFilters: List<ZIMReplyStatus?>?,
        agentIds: List<String>?,
        searchText: String?,
        pageToken: PageRequest?,
        departmentIds: List<String?>?,
        onSuccess: (List<ZimSession>, Map<String, ZIMMessage>, Boolean, ZIMDataSourceType) -> Unit,
        onFailure: (ZIMError) -> Unit
    ) {
        sdkScope().launch {
            // Reads local and remote. onSuccess receives the sessions, their last messages and
            // whether more pages follow.
            sessionRepository.searchTasks(
                DataAccessType.LOCAL_AND_REMOTE,
                assigneeFilter,
                statusFilters,
                agentIds,
                searchText,
                pageToken,
                departmentIds,
                onSuccess,
                onFailure
            )
        }
    }

    fun listSessions(
        assigneeFilter: ZIMAssigneeFilter,
        statusFilters: List<ZIMReplyStatus?>? = null,
        departmentIds: List<String?>? = null,
        agentId: String? = null,
        pageToken: PageRequest? = null,
        onSuccess: (List<ZimSession>, Map<String, ZIMMessage>, Boolean, ZIMDataSourceType) -> Unit,
        onFailure: (ZIMError) -> Unit
    ) {
        // This check runs on the caller's thread before anything is launched, so the failure is
        // reported synchronously with source LOCAL. For example, listSessions(MINE) with no
        // agentId calls onFailure at once and starts no fetch.
        if (assigneeFilter == ZIMAssigneeFilter.MINE && agentId == null) {
            onFailure(ZIMError(ZIMError.TYPE.UNSUPPORTED_OPERATION, "agentId cannot be null for assigneeFilter = AssigneeFilter.MINE", ZIMDataSourceType.LOCAL))
            return
        }
        sdkScope().launch {
            // listOfNotNull turns the single agent into a list: null becomes an empty list and
            // "a1" becomes ["a1"]. filterTasks takes pageToken before the agent list.
            sessionRepository.filterTasks(
                DataAccessType.LOCAL_AND_REMOTE,
                assigneeFilter,
                statusFilters,
                pageToken,
                listOfNotNull(agentId),
                departmentIds,
                onSuccess,
                onFailure
            )
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun fetchTemplateLanguages(
        onSuccess: (List<TemplateLanguage>, ZIMDataSourceType) -> Unit,
        onFailure: (ZIMError) -> Unit
    ) {
        sdkScope().launch {
            // Only exceptions thrown while starting the fetch land here. They are wrapped as a
            // local error named "getTemplateLanguages", like the other failures. A cancellation is rethrown.
            try {
                cannedMessageRepository.fetchMessages(
                    DataAccessType.REMOTE_ONLY,
                    { languages, source -> onSuccess(languages as List<TemplateLanguage>, source) },
                    { error -> onFailure(error as ZIMError) }
                )
            } catch (throwable: Throwable) {
                // Rethrowing keeps coroutine cancellation working. If it were caught here,
                // cancelling the scope would be reported to onFailure as an error, and the
                // coroutine would not end as cancelled.
                if (throwable is CancellationException) throw throwable
                onFailure(ZIMErrorFactory.localThrowableError("getTemplateLanguages", throwable))
            }
        }
    }

    /**
     * Returns the shared image loader built at construction, the same instance each time.
     */
    fun getSessionManager(): ImageViewBinder {
        return sessionManager
    }

    /**
     * The lookup result decides only whether a session is attached. receiverId, receiverType and
     * language end up in sendRichMessageInternal's broadcastName, broadcastId and messageType
     * parameters.
     */
    fun sendCannedMessage(
        sessionId: String,
        channelId: String,
        cannedMessage: CannedMessage,
        receiverId: String,
        receiverType: String,
        language: String,
        markdownText: String?,
        onSuccess: (ZIMMessage, ZimSession?, ZIMDataSourceType) -> Unit,
        onFailure: (ZIMMessage?, ZIMError) -> Unit
    ) {
        sdkScope().launch {
            // The session is looked up locally before sending. The found path and the error path
            // both send, the error path with no session.
            sessionRepository.fetchTaskById(
                DataAccessType.LOCAL_ONLY,
                sessionId,
                { session, _ ->
                    sendRichMessageInternal(sessionId, channelId, session, cannedMessage, receiverId, receiverType, language, markdownText, onSuccess, onFailure)
                },
                {
                    // The lookup's error is discarded. The message is still sent, with no session,
                    // so onFailure reports only errors from the send itself.
                    sendRichMessageInternal(sessionId, channelId, null, cannedMessage, receiverId, receiverType, language, markdownText, onSuccess, onFailure)
                }
            )
        }
    }

    fun updateLastSeenMessage(
        sessionId: String,
        lastSeenMessageId: String,
        onSuccess: (ZIMDataSourceType) -> Unit,
        onFailure: (ZIMError) -> Unit
    ) {
        sdkScope().launch {
            // Forwards the last-seen id to removeTaskAttachment with LOCAL_AND_REMOTE, so
            // onSuccess may be called once per source.
            sessionRepository.removeTaskAttachment(
                DataAccessType.LOCAL_AND_REMOTE,
                sessionId,
                lastSeenMessageId,
                onSuccess,
                onFailure
            )
        }
    }

    /**
     * Local state is updated first, then the remote one; a local failure does not stop the
     * remote call. The session the server returns is reported with its last message, fetched
     * from the server. Every session change below (assign to agent or bot, block, unblock, reopen, end)
     * works this way, so a caller may see onFailure twice.
     */
    private fun updateSession(
        sessionId: String,
        onSuccess: (ZimSession, ZIMMessage?, ZIMDataSourceType) -> Unit,
        onFailure: (ZIMError) -> Unit,
        update: suspend (DataAccessType, (ZimSession?, ZIMDataSourceType) -> Unit) -> Unit
    ) {
        sdkScope().launch {
            // The local pass reports the updated session with a null message. A null session
            // reports nothing, and so does an error, which goes only to the error callback the
            // caller wired into update.
            update(DataAccessType.LOCAL_ONLY) { session, source ->
                session?.let { onSuccess(it, null, source) }
            }
            // This runs after the local update call returns, because both calls are sequential in
            // one coroutine. The remote session is reported only after a second coroutine fetches
            // its last message. messages?.get(sessionId) is null when the map is null or has no
            // entry for this id, and the source is always reported as REMOTE.
            update(DataAccessType.REMOTE_ONLY) { session, _ ->
                session?.let { updated ->
                    sdkScope().launch {
                        sessionRepository.fetchTaskList(
                            DataAccessType.REMOTE_ONLY,
                            listOf(sessionId),
                            { messages, _ -> onSuccess(updated, messages?.get(sessionId), ZIMDataSourceType.REMOTE) },
                            onFailure
                        )
                    }
                }
            }
        }
    }

    /**
     * For example, assignSession("s1", "a1") runs updateTask locally and reports (session, null,
     * local source), then runs it remotely, fetches the last message for ["s1"] and reports
     * (session, message, REMOTE). onError is also handed to updateTask, so each pass can report
     * its own failure.
     */
    fun assignSession(
        sessionId: String,
        agentId: String,
        onSuccess: (ZimSession, ZIMMessage?, ZIMDataSourceType) -> Unit,
        onError: (ZIMError) -> Unit
    ) = updateSession(sessionId, onSuccess, onError) { type, done ->
        sessionRepository.updateTask(type, sessionId, agentId, done, onError)
    }

    /**
     * The same two-pass update, using fetchTaskComments with the bot id.
     */
    fun assignBot(
        sessionId: String,
        botId: String,
        onSuccess: (ZimSession, ZIMMessage?, ZIMDataSourceType) -> Unit,
        onError: (ZIMError) -> Unit
    ) = updateSession(sessionId, onSuccess, onError) { type, done ->
        sessionRepository.fetchTaskComments(type, sessionId, botId, done, onError)
    }

    /**
     * The same two-pass update, using assignTask with the agent id.
     */
    fun blockSession(
        sessionId: String,
        agentId: String,
        onSuccess: (ZimSession, ZIMMessage?, ZIMDataSourceType) -> Unit,
        onError: (ZIMError) -> Unit
    ) = updateSession(sessionId, onSuccess, onError) { type, done ->
        sessionRepository.assignTask(type, sessionId, agentId, done, onError)
    }

    /**
     * The same two-pass update, using deleteTask with the agent id.
     */
    fun unblockSession(
        sessionId: String,
        agentId: String,
        onSuccess: (ZimSession, ZIMMessage?, ZIMDataSourceType) -> Unit,
        onError: (ZIMError) -> Unit
    ) = updateSession(sessionId, onSuccess, onError) { type, done ->
        sessionRepository.deleteTask(type, sessionId, agentId, done, onError)
    }

    /**
     * The same two-pass update, using createTask with the agent id.
     */
    fun reopenSession(
        sessionId: String,
        agentId: String,
        onSuccess: (ZimSession, ZIMMessage?, ZIMDataSourceType) -> Unit,
        onError: (ZIMError) -> Unit
    ) = updateSession(sessionId, onSuccess, onError) { type, done ->
        sessionRepository.createTask(type, sessionId, agentId, done, onError)
    }

    /**
     * The same two-pass update, using addTaskAttachment with the agent id.
     */
    fun endSession(
        sessionId: String,
        agentId: String,
        onSuccess: (ZimSession, ZIMMessage?, ZIMDataSourceType) -> Unit,
        onError: (ZIMError) -> Unit
    ) = updateSession(sessionId, onSuccess, onError) { type, done ->
        sessionRepository.addTaskAttachment(type, sessionId, agentId, done, onError)
    }

    /**
     * Writes only to the local message store; it makes no server call and reports no outcome.
     */
    fun sendMessage(message: ZIMMessage) {
        sdkScope().launch {
            messageLocalRepository.sendChatMessage(message)
        }
    }

    /**
     * A null text is sent as an empty string. The optional message is passed along as the file
     * argument of the text send.
     */
    fun sendTextMessage(
        text: String?,
        agentId: String,
        sessionId: String,
        message: ZIMMessage?,
        onSuccess: (ZIMMessage, ZimSession?, ZIMDataSourceType) -> Unit,
        onFailure: (ZIMMessage?, ZIMError) -> Unit
    ) {
        sdkScope().launch {
            // Sending is gated on a local session lookup. The found path sends with the session,
            // the error path with none.
            sessionRepository.fetchTaskById(
                DataAccessType.LOCAL_ONLY,
                sessionId,
                { session, _ ->
                    sendRepliedMessageInternal(sessionId, text ?: "", agentId, message, session, onSuccess, onFailure)
                },
                {
                    // If the lookup fails, its error is dropped and the text is still sent without
                    // a session.
                    sendRepliedMessageInternal(sessionId, text ?: "", agentId, message, null, onSuccess, onFailure)
                }
            )
        }
    }

    /**
     * Unlike sendTextMessage, a null text is passed on as null. The optional message becomes the
     * file argument of updateChatSettings.
     */
    fun sendFileMessage(
        text: String?,
        agentId: String,
        sessionId: String,
        message: ZIMMessage?,
        fileName: String,
        fullPath: String,
        size: String,
        type: String,
        onSuccess: (ZIMMessage, ZimSession?, ZIMDataSourceType) -> Unit,
        onFailure: (ZIMMessage?, ZIMError) -> Unit
    ) {
        sdkScope().launch {
            sessionRepository.fetchTaskById(
                DataAccessType.LOCAL_ONLY,
                sessionId,
                { session, _ ->
                    sendMediaMessageInternal(sessionId, text, agentId, session, message, fileName, fullPath, size, type, onSuccess, onFailure)
                },
                {
                    // If the lookup fails, its error is dropped and the file is still sent without
                    // a session.
                    sendMediaMessageInternal(sessionId, text, agentId, null, message, fileName, fullPath, size, type, onSuccess, onFailure)
                }
            )
        }
    }

    /**
     * Asks the server to send a failed message again.
     */
    fun resendMessage(
        sessionId: String?,
        messageId: String?,
        onSuccess: (Any?) -> Unit,
        onFailure: (ZIMError) -> Unit
    ) {
        sdkScope().launch {
            // The null check runs inside the coroutine, so, unlike in listSessions, this failure
            // is reported asynchronously.
            if (sessionId == null || messageId == null) {
                onFailure(ZIMError(ZIMError.TYPE.UNSUPPORTED_OPERATION, "sessionId and messageId cannot be null", ZIMDataSourceType.LOCAL))
                return@launch
            }
            // Calls the remote store directly through removeMember, so no local copy is written.
            // The success payload is passed on untyped.
            when (val result = messageRemoteRepository.removeMember(sessionId, messageId)) {
                is SuccessResult -> onSuccess(result.data)
                is ErrorResult -> onFailure(result.error)
            }
        }
    }

    fun updateMessageMeta(
        messageId: String,
        metaArray: Array<ZIMMeta>,
        onSuccess: (ZIMMessage) -> Unit,
        onFailure: (ZIMError) -> Unit
    ) {
        sdkScope().launch {
            // Forwards the id and meta array to fetchThreads without a DataAccessType, so the
            // message repository decides which source to use.
            chatMessageRepository.fetchThreads(messageId, metaArray, onSuccess, onFailure)
        }
    }

    fun close() {
        // Only the SQL driver is closed; the HTTP client is left open. Calls made after this still
        // launch and reach local stores that are built on this driver.
        platformDependencies.sqlDriver.close()
    }

    companion object
}
