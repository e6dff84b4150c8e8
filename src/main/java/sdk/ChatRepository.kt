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
import zensario.ZensaRioDatabase
import zensario.ZensaRioRemoteRepositoryImpl
import zensario.ZensaRioRepositoryImpl
import channel.repository.ChannelLocalRepositoryImpl
import channel.repository.ChannelRemoteRepositoryImpl
import channel.repository.ChannelRepositoryImpl
import kotlinx.coroutines.launch
import app.agent.photo.*
import zim.model.ZensaRio
import zim.model.ZIMMessage
import zim.model.ZIMMeta
import zim.model.ZimSession

/**
 * Builds every local and remote repository over one SQL database and one HTTP client, so they all
 * share state. Each public method launches on sdkScope() and returns at once. Results and errors
 * arrive only through the callbacks passed in.
 */
@Suppress("unused")
class ChatRepository(
    private val platformDependencies: DatabaseProvider, //Platform specific dependencies
    private val serviceDependency: ZIMServiceDependency,
    authProvider: SdkAuthProvider
) {

    /**
     * One client is shared by ServiceClient, HttpRequestSender and AgentImageLoader, so headers,
     * auth and config are set once here.
     */
    private val client = HttpClientFactory.createClient(
        serviceDependency.userAgent,
        serviceDependency.xAppBuildId,
        serviceDependency.customHeaders,
        authProvider,
        serviceDependency.config,
        serviceDependency.isDebugBuild
    )

    private val apiClient = ServiceClient(client, serviceDependency)

    /**
     * The only database instance, built on the platform driver. Every local store below uses it or
     * its queries, and close() shuts that driver.
     */
    private val database = WafDatabase.create(driver = platformDependencies.sqlDriver)

    private val wmsQueries = database.queries

    private val httpClient = HttpRequestSender(client, serviceDependency)

    private val localOrganizationDataSource =
        LocalOrganizationDataSource(wmsQueries)
    private val organizationRemoteRepository = RemoteOrganizationRepository(httpClient)
    private val organizationRepository = OrganizationRepositoryImpl(
        localOrganizationDataSource,
        organizationRemoteRepository
    )

    private val channelLocalRepository =
        ChannelLocalRepositoryImpl(database)

    private val channelRemoteRepository = ChannelRemoteRepositoryImpl(httpClient)
    private val channelRepository =
        ChannelRepositoryImpl(channelLocalRepository, channelRemoteRepository)

    private val messageLocalRepository = SqlMessageStore(wmsQueries)
    private val messageRemoteRepository = MessageRemoteRepositoryImpl(httpClient)
    private val chatMessageRepository =
        ChatMessageRepository(messageLocalRepository, messageRemoteRepository)

    private val taskLocalRepository = SessionRepository(wmsQueries)
    private val taskRemoteRepository = SessionRemoteRepositoryImpl(httpClient)
    /**
     * The session repository also gets the same SqlMessageStore that backs chatMessageRepository,
     * so both write to one message store.
     */
    private val sessionRepository =
        SessionRepositoryImpl(messageLocalRepository, taskLocalRepository, taskRemoteRepository)

    private val zensaRioLocalSource = ZensaRioDatabase(wmsQueries)
    private val zensaRioRemoteSource = ZensaRioRemoteRepositoryImpl(httpClient)
    private val zensaRioRepository =
        ZensaRioRepositoryImpl(zensaRioLocalSource, zensaRioRemoteSource)

    private val botLocalRepository =
        BotDatabaseRepository(database)

    private val botRemote = BotRemoteDataSourceImpl(httpClient)
    private val botRepository = BotRepositoryImpl(botLocalRepository, botRemote)

    /**
     * Built from the shared client, HTTP sender and message repository. getSessionManager() always
     * returns this one instance.
     */
    private val sessionManager =
        AgentImageLoader(authProvider, serviceDependency, client, chatMessageRepository, httpClient)

    /**
     * Wraps the same taskLocalRepository used by sessionRepository, so updates made through it and
     * through sessionRepository hit the same local session data.
     */
    private val conversationStore: SessionStatusUpdater =
        SessionStatusUpdaterImpl(taskLocalRepository)
    private val localPrefix = "LOCAL_"

    // Sample card layout: an image carousel followed by a submit row
    private val sampleLayoutJson =
        "{\"rows\":[{\"arrangement\":\"list\",\"columns\":[{\"html\":{\"source\":\"<div>Select any one image.<\\/div>\"},\"id\":\"1000000161315\",\"type\":\"html\"}]},{\"arrangement\":\"carousel\",\"columns\":[{\"image\":{\"action\":\"REPLY\",\"text\":\"Image 1\",\"source\":\"https://files.example:8765/api/v1/attachment?orgId=15069740&attachmentId=1000000161255\",\"value\":\"Image 1\"},\"id\":\"1000000161317\",\"type\":\"image\"},{\"image\":{\"action\":\"REPLY\",\"text\":\"Image 2\",\"source\":\"https://files.example:8765/api/v1/attachment?orgId=15069740&attachmentId=1000000161257\",\"value\":\"Image 2\"},\"id\":\"1000000161319\",\"type\":\"image\"},{\"image\":{\"action\":\"REPLY\",\"text\":\"Image 3\",\"source\":\"https://files.example:8765/api/v1/attachment?orgId=15069740&attachmentId=1000000161259\",\"value\":\"Image 3\"},\"id\":\"1000000161321\",\"type\":\"image\"}]},{\"arrangement\":\"list\",\"columns\":[{\"submit\":{\"ids\":[\"1000000161317\",\"1000000161319\",\"1000000161321\"]},\"id\":\"submit\",\"type\":\"submit\"}]}]}"

    private fun sendRichMessageInternal(
        channelId: String,
        organizationId: String,
        zimRef: ZimSession?,
        zensaRio: ZensaRio,
        broadcastName: String,
        broadcastId: String,
        messageType: String,
        markdownText: String,
        callback: (String, Message, ZIMError?) -> Unit,
        errorHandler: (ZIMError?, ZIMError?) -> Unit
    ) {
        // Shadows the parameter with a copy whose subject is the canned message's display text. A
        // null session stays null.
        val zimRef = zimRef?.copy(subject = zensaRio.displayMessage)
        sdkScope().launch {
            chatMessageRepository.sendChatMessage(
                DataAccessType.LOCAL_AND_REMOTE,
                zensaRioRepository,
                channelId,
                organizationId,
                zensaRio,
                broadcastName,
                broadcastId,
                messageType,
                markdownText,
                MessageDeliveryCallback(callback, zimRef, this@ChatRepository),
                errorHandler
            )
        }
    }

    private fun sendMediaMessageInternal(
        channelId: String,
        filePath: String,
        organizationId: String,
        zimRef: ZimSession?,
        file: ZIMMessage?,
        broadcastName: String,
        broadcastId: String,
        messageType: String,
        markdownText: String,
        callback: (Long, Message, ZIMError?) -> Unit,
        errorHandler: (ZIMError?, ZIMError?) -> Unit
    ) {
        // The coroutine body is the SendMessageCoroutine object itself, built from all the send
        // arguments and this repository.
        sdkScope().launch(
            block = SendMessageCoroutine(
                zimRef,
                channelId,
                this@ChatRepository,
                filePath,
                organizationId,
                broadcastName,
                broadcastId,
                messageType,
                markdownText,
                file,
                errorHandler,
                callback
            )
        )
    }

    private fun sendRepliedMessageInternal(
        channelId: String,
        messageText: String,
        organizationId: String,
        file: ZIMMessage?,
        zimRef: ZimSession?,
        callback: (String, Message, ZIMError?) -> Unit,
        errorHandler: (ZIMError?, ZIMError?) -> Unit
    ) {
        // Same as the media path: MessageSendJob is the whole coroutine body.
        sdkScope().launch(
            block = MessageSendJob(
                zimRef,
                channelId,
                this@ChatRepository,
                messageText,
                organizationId,
                file,
                errorHandler,
                callback
            )
        )
    }

    /**
     * Writes the session to the local store only, using fixed shared callback objects rather than
     * caller-supplied ones.
     */
    private fun storeMessageLocally(zimRef: ZimSession?) {
        sdkScope().launch {
            sessionRepository.storeSession(
                DataAccessType.LOCAL_ONLY,
                zimRef,
                SessionStoredCallback,
                SessionStoreFailedCallback
            )
        }
    }

    private fun fetchChannels(
        channelFilter: ZIMChannelFilter,
        filters: MutableList<com.zoho.im.core.ZIMChannelFilter>?,
        continuationToken: String?,
        accumulatedChannels: ArrayList<im.model.Channel?>,
        pagination: PageRequest?,
        callback: (List<Channel>, ZIMError?) -> Unit,
        errorHandler: (ZIMError?) -> Unit
    ) {
        sdkScope().launch {

            // The remote search always asks for ZIMChannelFilter.ALL. The caller's channelFilter
            // goes only to ChannelPageCallback, along with the page token, the pagination and the
            // list being accumulated.
            this@ChatRepository.channelRepository.searchChannels(
                DataAccessType.REMOTE_ONLY,
                ZIMChannelFilter.ALL,
                filters,
                continuationToken,
                pagination,
                ChannelPageCallback(
                    pagination,
                    accumulatedChannels,
                    this@ChatRepository,
                    channelFilter,
                    filters,
                    continuationToken,
                    callback,
                    errorHandler
                ),
                errorHandler
            )
        }
    }

    fun getLocalChannels(
        filter: ZIMChannelFilter,
        filters: MutableList<com.zoho.im.core.ZIMChannelFilter>?,
        onSuccess: (List<Channel>, ZIMError?) -> Unit,
        onFailure: (ZIMError?) -> Unit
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

    fun getChannels(
        filter: ZIMChannelFilter,
        filters: MutableList<com.zoho.im.core.ZIMChannelFilter>?,
        onSuccess: (List<Channel?>, ZIMError?) -> Unit,
        onFailure: (ZIMError?) -> Unit
    ) {
        // A fresh listing starts with no continuation token, no pagination and a new empty
        // accumulator. Reusing an accumulator across calls would mix results.
        fetchChannels(
            filter,
            filters,
            continuationToken = null,
            ArrayList(),
            pagination = null,
            onSuccess,
            onFailure
        )
    }

    fun getAgents(
        onSuccess: (List<Agent>, ZIMError?) -> Unit,
        onFailure: (ZIMError?) -> Unit
    ) {
        sdkScope().launch {
            // Reads local and remote, so agents come from both sources through one pair of
            // callbacks.
            organizationRepository.fetchResources(
                DataAccessType.LOCAL_AND_REMOTE,
                onSuccess,
                onFailure
            )
        }
    }

    fun getAttachment(
        sessionId: String,
        attachmentId: String,
        onSuccess: (Unit) -> Unit,
        onFailure: (ZIMError?) -> Unit
    ) {
        sdkScope().launch {
            chatMessageRepository.fetchMessages(
                DataAccessType.REMOTE_ONLY,
                sessionId,
                attachmentId,
                onSuccess,
                onFailure
            )
        }
    }

    fun getSessionByUuid(
        uuid: String,
        onSuccess: (Session) -> Unit,
        onFailure: (ZIMError) -> Unit
    ) {
        sdkScope().launch {
            chatMessageRepository.fetchChatById(
                DataAccessType.REMOTE_ONLY,
                uuid,
                onSuccess,
                onFailure
            )
        }
    }

    fun getTemplates(
        language: MutableList<ZensaRio>?,
        onSuccess: (List<Template>, ZIMError?) -> Unit,
        onFailure: (ZIMError?) -> Unit
    ) {

        sdkScope().launch {
            botRepository.fetchChannels(language, onSuccess, onFailure)
        }
    }

    fun getLocalChannelsModifiedAfter(
        filter: ZIMChannelFilter,
        channelList: MutableList<com.zoho.im.core.ZIMChannelFilter>?,
        modifiedAfter: String,
        onSuccess: (List<Channel>, ZIMError?) -> Unit,
        onFailure: (ZIMError?) -> Unit
    ) {
        // Local channels are read first. The cached list is handed to CachedChannelsHandler, which
        // also holds the filters, modifiedAfter and both original callbacks, instead of going
        // straight to onSuccess.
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
        onSuccess: (Channel, ZIMError?) -> Unit,
        onFailure: (ZIMError?) -> Unit
    ) {
        sdkScope().launch {
            // Reads local and remote for a single channel id.
            this@ChatRepository.channelRepository.fetchChannelList(
                DataAccessType.LOCAL_AND_REMOTE,
                id,
                onSuccess,
                onFailure
            )
        }
    }

    fun getMessageById(
        sessionId: String,
        messageId: String,
        onSuccess: (ZIMMessage, ZIMError?) -> Unit,
        onFailure: (ZIMError?) -> Unit
    ) {
        sdkScope().launch {
            // The lookup is LOCAL_ONLY. The result goes to MessageLookupCallback, which keeps this
            // repository and both ids, not directly to onSuccess.
            chatMessageRepository.fetchMessage(
                DataAccessType.LOCAL_ONLY,
                sessionId,
                messageId,
                MessageLookupCallback(onSuccess, this@ChatRepository, sessionId, messageId, onFailure),
                onFailure
            )
        }
    }

    fun getLocalMessageById(
        sessionId: String,
        messageId: String,
        onSuccess: (ZIMMessage?, ZIMError?) -> Unit
        , onFailure: (ZIMError?) -> Unit
    ) {
        sdkScope().launch {
            // Same local-only lookup as getMessageById, but onSuccess accepts a null message.
            chatMessageRepository.fetchMessageById(
                sessionId, messageId, DataAccessType.LOCAL_ONLY,
                LocalMessageLookupCallback(onSuccess, this@ChatRepository, sessionId, messageId, onFailure),
                onFailure
            )
        }
    }

    /**
     * Returns the same instance on every call.
     */
    fun getConversationStore(): SessionStatusUpdater {
        return conversationStore
    }

    fun getMessagesSorted(
        page: PageRequest?,
        session: String?,
        sortOrder: ZIMSortOrder,
        sessionId: String,
        onSuccess: (List<Message>, Long, ZIMError?) -> Unit,
        onFailure: (ZIMError?) -> Unit
    ) {
        sdkScope().launch {
            // Reads local and remote. The onSuccess Long is passed through from searchChats
            // unchanged.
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

    fun fetchSessions(
        sessionIds: MutableList<Session>?,
        filter: String?,
        onSuccess: (List<Channel>, ZIMError?) -> Unit,
        onFailure: (ZIMError?) -> Unit
    ) {
        sdkScope().launch {
            sessionRepository.fetchChannelsOf(
                DataAccessType.REMOTE_ONLY,
                sessionIds,
                filter,
                onSuccess,
                onFailure
            )
        }
    }

    fun getSession(
        sessionId: String,
        onSuccess: (com.zoho.im.core.base.Session?, ZIMError?) -> Unit,
        onFailure: (ZIMError?) -> Unit
    ) {
        sdkScope().launch {
            // Reads local and remote, so onSuccess may receive a null session alongside an error.
            sessionRepository.fetchTaskById(
                DataAccessType.LOCAL_AND_REMOTE,
                sessionId,
                onSuccess,
                onFailure
            )
        }
    }

    fun getSessionsByAssignee(
        assigneeFilter: ZIMAssigneeFilter,
        serviceLevel: MutableList<String>?,
        pageToken: PageRequest?,
        memberIds: MutableList<CallbackType>?,
        excludedChannelIds: MutableList<String>?,
        onSuccess: (ListSessionsResponse, Int, Int, Int) -> Unit,
        onFailure: (ZIMError) -> Unit
    ) {
        sdkScope().launch {
            // Reads local and remote. onSuccess receives the response plus three Int values as
            // produced by listTasks.
            sessionRepository.listTasks(
                DataAccessType.LOCAL_AND_REMOTE,
                assigneeFilter,
                serviceLevel,
                pageToken,
                memberIds,
                excludedChannelIds,
                onSuccess,
                onFailure
            )
        }
    }

    fun listSessions(
        assigneeFilter: ZIMAssigneeFilter,
        channelIds: MutableList<String>? = null,
        priorities: MutableList<String>? = null,
        agentId: String? = null,
        pageToken: PageRequest? = null,
        excludedChannelIds: MutableList<String>?,
        onSuccess: (ListSessionsResponse, Int, Int, Int) -> Unit,
        onFailure: (ZIMError) -> Unit
    ) {
        // MINE cannot be resolved without an agent id. This fails synchronously on the caller's
        // thread before any coroutine starts, and the error is tagged as a LOCAL source.
        if (assigneeFilter == ZIMAssigneeFilter.MINE && agentId == null) {
            onFailure(processError(ZIMError(ZIMError.TYPE.UNSUPPORTED_OPERATION, "agentId cannot be null for assigneeFilter = AssigneeFilter.MINE", ZIMDataSourceType.LOCAL)))
            return
        }
        sdkScope().launch {
            sessionRepository.filterTasks(
                DataAccessType.LOCAL_AND_REMOTE,
                assigneeFilter,
                channelIds,
                priorities,
                agentId,
                pageToken,
                excludedChannelIds,
                onSuccess,
                onFailure
            )
        }
    }

    fun fetchTemplateLanguages(
        onSuccess: (List<Language>, ZIMError?) -> Unit,
        onFailure: (ZIMError?) -> Unit
    ) {
        sdkScope().launch {
            // Only exceptions thrown while starting the fetch land here. They are wrapped as a
            // local error named "getTemplateLanguages" and passed through processError, like the
            // other failures.
            try {
                zensaRioRepository.fetchMessages(
                    DataAccessType.REMOTE_ONLY,
                    LanguagesCallback(onSuccess),
                    LanguageErrorCallback(onFailure)
                )
            } catch (throwable: Throwable) {
                onFailure(processError(ZIMErrorFactory.localThrowableError("getTemplateLanguages", throwable)))
            }
        }
    }

    fun getSessionManager(): ImageViewBinder {
        return sessionManager
    }

    fun sendZensaRio(
        sessionId: String,
        channelId: String,
        zensaRio: ZensaRio,
        receiverId: String,
        receiverType: String,
        language: String,
        markdownText: String?,
        onSuccess: (Message, String, ZIMError?) -> Unit,
        onFailure: (String, ZIMError?) -> Unit
    ) {
        sdkScope().launch {
            // The session is looked up locally before sending. The found path and the error path
            // both receive every send argument and both callbacks.
            sessionRepository.fetchTaskById(
                DataAccessType.LOCAL_ONLY,
                sessionId,
                SendZensaRioJob(
                    this@ChatRepository,
                    sessionId,
                    channelId,
                    zensaRio,
                    receiverId,
                    receiverType,
                    language,
                    markdownText,
                    onSuccess,
                    onFailure
                ),
                SendZensaRioErrorJob(
                    this@ChatRepository,
                    sessionId,
                    channelId,
                    zensaRio,
                    receiverId,
                    receiverType,
                    language,
                    markdownText,
                    onSuccess,
                    onFailure
                )
            )
        }
    }

    fun updateLastSeenMessage(
        sessionId: String,
        lastSeenMessageId: String,
        onSuccess: (ChatSettings) -> Unit,
        onFailure: (String?) -> Unit
    ) {
        sdkScope().launch {
            sessionRepository.updateChatSettings(
                DataAccessType.LOCAL_AND_REMOTE,
                sessionId,
                lastSeenMessageId,
                onSuccess,
                onFailure
            )
        }
    }

    fun assignSession(
        sessionId: String,
        agentId: String,
        priority: Long = Long.MAX_VALUE,
        onSuccess: (Long, String, ZIMMessage) -> Unit,
        onFailure: (ZIMError) -> Unit
    ) {
        // Local state is updated first, then the remote one. A local failure does not stop the
        // remote call below. The same two-phase pattern is used by updateSessionAgent,
        // resolveSession, startBotSession, pollSessionUpdates and reopenSession.
        sdkScope().launch {
            sessionRepository.fetchTaskHistory(
                DataAccessType.LOCAL_ONLY,
                sessionId,
                agentId,
                AssignSessionJob(agentId, sessionId, priority, onSuccess),
                onFailure
            )
            // The remote phase runs after the local call in the same coroutine. It gets this
            // repository and onFailure but not priority, which only the local job receives. Both
            // phases share onFailure, so a caller may see it invoked twice.
            sessionRepository.fetchTaskHistory(
                DataAccessType.REMOTE_ONLY,
                sessionId,
                agentId,
                AssignSessionRemoteJob(this@ChatRepository, sessionId, onFailure, onSuccess),
                onFailure
            )
        }
    }

    fun deleteMessage(
        sessionId: String,
        messageId: String,
        onSuccess: (Boolean, String?) -> Unit,
        onFailure: (ZIMError?) -> Unit
    ) {
        sdkScope().launch {
            chatMessageRepository.fetchChatHistory(
                sessionId,
                messageId,
                DataAccessType.REMOTE_ONLY,
                onSuccess,
                onFailure
            )
        }
    }

    /**
     * Writes only to the local message store. No callback is taken, so the caller learns nothing
     * of success or failure.
     */
    fun sendMessage(message: ZIMMessage) {
        sdkScope().launch {
            messageLocalRepository.sendChatMessage(message)
        }
    }

    fun sendTextMessage(
        text: String,
        agentId: String,
        sessionId: String,
        message: ZIMMessage?,
        onSuccess: (ZIMMessage, File?, ZIMError?) -> Unit,
        onFailure: (ZIMMessage?, ZIMError?) -> Unit
    ) {
        sdkScope().launch {
            // Sending is gated on a local session lookup. The retry callbacks for the found and
            // the error path each carry the text, the ids, the optional message and both
            // callbacks.
            sessionRepository.fetchTaskById(
                DataAccessType.LOCAL_ONLY,
                sessionId,
                RetrySendUpdateCallback(
                    this@ChatRepository,
                    text,
                    agentId,
                    sessionId,
                    message,
                    onSuccess,
                    onFailure
                ),
                RetrySendErrorCallback(
                    this@ChatRepository,
                    text,
                    agentId,
                    sessionId,
                    message,
                    onSuccess,
                    onFailure
                )
            )
        }
    }

    fun sendFileMessage(
        text: String?,
        agentId: String,
        sessionId: String,
        message: ZIMMessage?,
        fileName: String,
        fullPath: String,
        size: String,
        type: String,
        onSuccess: (Message, File?, ZIMError?) -> Unit,
        onFailure: (String?, ZIMError?) -> Unit
    ) {
        sdkScope().launch {
            // Same local-session gate as sendTextMessage, with the file name, path, size and type
            // carried to both paths.
            sessionRepository.fetchTaskById(
                DataAccessType.LOCAL_ONLY,
                sessionId,
                SendFileMessageCallback(
                    this@ChatRepository,
                    text,
                    agentId,
                    sessionId,
                    message,
                    fileName,
                    fullPath,
                    size,
                    type,
                    onSuccess,
                    onFailure
                ),
                SendFileMessageErrorCallback(
                    this@ChatRepository,
                    text,
                    agentId,
                    sessionId,
                    message,
                    fileName,
                    fullPath,
                    size,
                    type,
                    onSuccess,
                    onFailure
                )
            )
        }
    }

    fun updateSessionAgent(
        sessionId: String,
        agentId: String,
        priority: Long = Long.MAX_VALUE,
        onSuccess: (Long, String, ZIMMessage) -> Unit,
        onFailure: (ZIMError) -> Unit
    ) {
        sdkScope().launch {
            sessionRepository.updateSessionAgent(
                DataAccessType.LOCAL_ONLY,
                sessionId,
                agentId,
                UpdateSessionAgentJob(agentId, sessionId, priority, onSuccess),
                onFailure
            )
            sessionRepository.updateSessionAgent(
                DataAccessType.REMOTE_ONLY,
                sessionId,
                agentId,
                UpdateSessionAgentRemoteJob(this@ChatRepository, sessionId, onFailure, onSuccess),
                onFailure
            )
        }
    }

    fun updateMessageMeta(
        messageId: String,
        metaArray: Array<ZIMMeta>,
        onSuccess: (String) -> Unit,
        onFailure: (String?) -> Unit
    ) {
        sdkScope().launch {
            chatMessageRepository.fetchThreads(messageId, metaArray, onSuccess, onFailure)
        }
    }

    fun resolveSession(
        sessionId: String,
        agentId: String,
        priority: Long = Long.MAX_VALUE,
        onSuccess: (Long, String, ZIMMessage) -> Unit,
        onFailure: (ZIMError) -> Unit
    ) {
        sdkScope().launch {
            sessionRepository.resolveSession(
                DataAccessType.LOCAL_ONLY,
                sessionId,
                agentId,
                ResolveSessionJob(agentId, sessionId, priority, onSuccess),
                onFailure
            )
            sessionRepository.resolveSession(
                DataAccessType.REMOTE_ONLY,
                sessionId,
                agentId,
                ResolveSessionRemoteJob(this@ChatRepository, sessionId, onFailure, onSuccess),
                onFailure
            )
        }
    }

    fun startBotSession(
        sessionId: String,
        botId: String,
        priority: Long = Long.MAX_VALUE,
        onSuccess: (Long, String, ZIMMessage) -> Unit,
        onFailure: (ZIMError) -> Unit
    ) {
        sdkScope().launch {
            sessionRepository.startBotSession(
                DataAccessType.LOCAL_ONLY,
                sessionId,
                botId,
                StartBotSessionJob(botId, sessionId, priority, onSuccess),
                onFailure
            )
            sessionRepository.startBotSession(
                DataAccessType.REMOTE_ONLY,
                sessionId,
                botId,
                StartBotSessionRemoteJob(this@ChatRepository, sessionId, onFailure, onSuccess),
                onFailure
            )
        }
    }

    fun pollSessionUpdates(
        sessionId: String,
        agentId: String,
        priority: Long = Long.MAX_VALUE,
        onSuccess: (Long, String, ZIMMessage) -> Unit,
        onFailure: (ZIMError) -> Unit
    ) {
        sdkScope().launch {
            sessionRepository.pollSessionUpdates(
                DataAccessType.LOCAL_ONLY,
                sessionId,
                agentId,
                PollSessionUpdatesJob(agentId, sessionId, priority, onSuccess),
                onFailure
            )
            sessionRepository.pollSessionUpdates(
                DataAccessType.REMOTE_ONLY,
                sessionId,
                agentId,
                PollSessionUpdatesRemoteJob(this@ChatRepository, sessionId, onFailure, onSuccess),
                onFailure
            )
        }
    }

    /**
     * Closes only the SQL driver that every local store shares. The HTTP client and any coroutines
     * already launched are left as they are.
     */
    fun close() {
        platformDependencies.sqlDriver.close()
    }

    fun reopenSession(
        sessionId: String,
        agentId: String,
        priority: Long = Long.MAX_VALUE,
        onSuccess: (Long, String, ZIMMessage) -> Unit,
        onFailure: (ZIMError) -> Unit
    ) {
        sdkScope().launch {
            sessionRepository.reopenSession(
                DataAccessType.LOCAL_ONLY,
                sessionId,
                agentId,
                ReopenSessionJob(agentId, sessionId, priority, onSuccess),
                onFailure
            )
            sessionRepository.reopenSession(
                DataAccessType.REMOTE_ONLY,
                sessionId,
                agentId,
                ReopenSessionRemoteJob(this@ChatRepository, sessionId, onFailure, onSuccess),
                onFailure
            )
        }
    }

    companion object
}
