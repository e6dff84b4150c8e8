/*
 * Runs each chat-session operation against a local store, a remote source, or both, depending on
 * the two flags of DataAccessType. Results come back only through the onSuccess and onError
 * callbacks, not as return values. When both flags are set, the local branch runs first and the
 * remote branch second, so a caller can receive two callbacks, tagged LOCAL and REMOTE. A local
 * failure does not stop the remote call. Remote successes carry untyped data, which each operation
 * casts to a session, a triple of sessions and messages, or a metrics object. Read operations that
 * reach the remote side also write the returned sessions and messages into the local stores after
 * notifying the caller.
 */
package app.chat.session

import com.zoho.im.core.ZIMAssigneeFilter
import com.zoho.im.core.ZIMError
import com.zoho.im.core.base.domain.repository.DataAccessType
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import com.zoho.im.core.domain.model.ZIMReplyStatus
import com.zoho.im.core.domain.model.ZIMSessionStatus
import app.agent.photo.CommonUtils
import app.agent.photo.PageRequest
import app.agent.photo.ZIMErrorFactory
import kotlinx.coroutines.launch
import app.chat2.ChatService
import zim.model.ZIMMessage
import zim.model.ZimSession
import im.repository.TaskRepository
import data.result.ErrorResult
import data.result.SuccessResult

/**
 * Implements TaskRepository with three collaborators: messagesLocalRepository for per-session
 * messages, localRepository for cached sessions and remoteRepository for remote calls. Each
 * task-named override maps onto the session operation its body calls, so read the body rather than
 * the name.
 */
class SessionRepositoryImpl(
    private val messagesLocalRepository: ChatService,
    private val localRepository: ChatSessionService,
    private val remoteRepository: ChatRemoteSource
) : TaskRepository {

    /**
     * Builds the NOT_FOUND text used when a local update completes but the follow-up getSession
     * returns null; for id s1 it yields "No cached data for that Session(id = s1)".
     */
    private fun noCachedDataMessage(sessionId: String) = "No cached data for that Session(id = $sessionId)"

    /**
     * The local branch only persists the given session through saveSession. The remote branch
     * never reaches remoteRepository and always answers through onError with UNSUPPORTED_OPERATION
     * tagged LOCAL.
     */
    override suspend fun fetchTasks(
        dataType: DataAccessType,
        task: ZimSession,
        onSuccess: () -> Unit,
        onError: (ZIMError) -> Unit
    ) {
        if (dataType.doGetLocalData) {
             localRepository.saveSession(task)
        }
        // Checked independently of the local flag, so a request with both flags saves the session
        // locally and still ends in an error callback.
        if (dataType.doGetRemoteData) {
            onError(
                CommonUtils.callbackValue(
                    ZIMError(
                        ZIMError.TYPE.UNSUPPORTED_OPERATION, "updateSession" + " update session is not supported for remote repo",
                        ZIMDataSourceType.LOCAL
                    )
                )
            )
        }
    }

    /**
     * Starts the lookup in CommonUtils.scope and returns at once, so the caller does not wait for
     * it even though this function is suspend. Results arrive later through the callbacks handed
     * to doGetSessionWithHistory, with getSession as the error key.
     */
    override suspend fun fetchTaskById(
        dataType: DataAccessType,
        taskId: String,
        onSuccess: (ZimSession?, ZIMDataSourceType) -> Unit,
        onError: (ZIMError) -> Unit
    ) {
        CommonUtils.scope.launch {
            doGetSessionWithHistory(
                dataType,
                taskId,
                onSuccess,
                onError,
                "getSession"
            )
        }
    }

    /**
     * Locally sets the session to ON_HOLD with reply status ACCEPTED and re-reads it. Remotely
     * calls holdSession with the session id and agentId and reports the returned session.
     */
    override suspend fun createTask(
        dataType: DataAccessType,
        taskId: String,
        agentId: String,
        onSuccess: (ZimSession?, ZIMDataSourceType) -> Unit,
        onError: (ZIMError) -> Unit
    ) {
        if (dataType.doGetLocalData) {
            try {
                // The state change must come before getSession, otherwise the session passed to
                // onSuccess would still carry its old state.
                localRepository.updateSessionState(taskId, ZIMSessionStatus.ON_HOLD, ZIMReplyStatus.ACCEPTED)
                val task = localRepository.getSession(taskId)
                // A null here means no cached session exists for the id; it is reported as
                // NOT_FOUND rather than thrown.
                if (task != null) {
                    onSuccess(CommonUtils.callbackValue(task), CommonUtils.callbackValue(ZIMDataSourceType.LOCAL))
                } else {
                    onError(
                        CommonUtils.callbackValue(
                            ZIMError(
                                ZIMError.TYPE.NOT_FOUND,
                                noCachedDataMessage(taskId),
                                ZIMDataSourceType.LOCAL
                            )
                        )
                    )
                }
            } catch (e: Throwable) {
                onError(CommonUtils.callbackValue(ZIMErrorFactory.localThrowableError("reopenSession", e)))
            }
        }

        // Runs whatever the local branch did, so with both flags the caller may get a LOCAL
        // callback followed by a REMOTE one, or an error from each side.
        if (dataType.doGetRemoteData) {
            try {
                // The if/else-if handles SuccessResult and ErrorResult; a result of any other type
                // matches neither branch and produces no callback.
                val result = remoteRepository.holdSession(taskId, agentId)
                if (result is SuccessResult) {
                    // The cast is to a nullable type, so a SuccessResult with null data reaches
                    // onSuccess as null instead of throwing.
                    val session = result.data as ZimSession?
                    onSuccess(CommonUtils.callbackValue(session), CommonUtils.callbackValue(ZIMDataSourceType.REMOTE))
                } else if (result is ErrorResult) {
                    onError(CommonUtils.callbackValue(result.error))
                }
            } catch (e: Throwable) {
                onError(CommonUtils.callbackValue(ZIMErrorFactory.localThrowableError("reopenSession", e)))
            }
        }
    }

    /**
     * Assigns agentId to the session. Locally this goes through updateSessionAgent, which takes
     * the agent id first and the session id second. Remotely it goes through assignAgent, which
     * takes them in the opposite order.
     */
    override suspend fun updateTask(
        dataType: DataAccessType,
        task: String,
        agentId: String,
        onSuccess: (ZimSession?, ZIMDataSourceType) -> Unit,
        onError: (ZIMError) -> Unit
    ) {
        if (dataType.doGetLocalData) {
            try {
                localRepository.updateSessionAgent(agentId, task)
                val session = localRepository.getSession(task)
                if (session != null) {
                    onSuccess(CommonUtils.callbackValue(session), CommonUtils.callbackValue(ZIMDataSourceType.LOCAL))
                } else {
                    onError(
                        CommonUtils.callbackValue(
                            ZIMError(
                                ZIMError.TYPE.NOT_FOUND,
                                noCachedDataMessage(task),
                                ZIMDataSourceType.LOCAL
                            )
                        )
                    )
                }
            } catch (e: Throwable) {
                onError(CommonUtils.callbackValue(ZIMErrorFactory.localThrowableError("assignSessionAgent", e)))
            }
        }

        if (dataType.doGetRemoteData) {
            try {
                val result = remoteRepository.assignAgent(task, agentId)
                if (result is SuccessResult) {
                    val session = result.data as ZimSession?
                    onSuccess(CommonUtils.callbackValue(session), CommonUtils.callbackValue(ZIMDataSourceType.REMOTE))
                } else if (result is ErrorResult) {
                    onError(CommonUtils.callbackValue(result.error))
                }
            } catch (e: Throwable) {
                // Remote exceptions here go through remoteThrowableError, while the local branch
                // above uses localThrowableError with the same key.
                onError(CommonUtils.callbackValue(ZIMErrorFactory.remoteThrowableError("assignSessionAgent", e)))
            }
        }
    }

    /**
     * Applies the same local ON_HOLD/ACCEPTED update as createTask. Its remote branch calls
     * openSession instead of holdSession.
     */
    override suspend fun deleteTask(
        dataType: DataAccessType,
        taskId: String,
        agentId: String,
        onSuccess: (ZimSession?, ZIMDataSourceType) -> Unit,
        onError: (ZIMError) -> Unit
    ) {
        if (dataType.doGetLocalData) {
            try {
                localRepository.updateSessionState(taskId, ZIMSessionStatus.ON_HOLD, ZIMReplyStatus.ACCEPTED)
                val task = localRepository.getSession(taskId)
                if (task != null) {
                    onSuccess(CommonUtils.callbackValue(task), CommonUtils.callbackValue(ZIMDataSourceType.LOCAL))
                } else {
                    onError(
                        CommonUtils.callbackValue(
                            ZIMError(
                                ZIMError.TYPE.NOT_FOUND,
                                noCachedDataMessage(taskId),
                                ZIMDataSourceType.LOCAL
                            )
                        )
                    )
                }
            } catch (e: Throwable) {
                onError(CommonUtils.callbackValue(ZIMErrorFactory.localThrowableError("unblockSession", e)))
            }
        }

        if (dataType.doGetRemoteData) {
            try {
                // openSession takes only the session id.
                val result = remoteRepository.openSession(taskId)
                if (result is SuccessResult) {
                    val task = result.data as ZimSession?
                    onSuccess(CommonUtils.callbackValue(task), CommonUtils.callbackValue(ZIMDataSourceType.REMOTE))
                } else if (result is ErrorResult) {
                    onError(CommonUtils.callbackValue(result.error))
                }
            } catch (e: Throwable) {
                onError(CommonUtils.callbackValue(ZIMErrorFactory.localThrowableError("unblockSession", e)))
            }
        }
    }

    /**
     * Normalizes the nullable filters before passing them to doGetSessions: null lists become
     * empty, null statuses are dropped and the rest turned into enum names, and null department
     * ids are dropped. For statusFilters [ACCEPTED, null] the status argument becomes
     * ["ACCEPTED"].
     */
    override suspend fun searchTasks(
        dataType: DataAccessType,
        filter: ZIMAssigneeFilter,
        statusFilters: List<ZIMReplyStatus?>?,
        agentIds: List<String>?,
        searchText: String?,
        paging: PageRequest?,
        departmentIds: List<String?>?,
        onSuccess: (List<ZimSession>, Map<String, ZIMMessage>, Boolean, ZIMDataSourceType) -> Unit,
        onError: (ZIMError) -> Unit
    ) {
        // launch returns immediately, so this function completes before doGetSessions has produced
        // any callback.
        CommonUtils.scope.launch {
            // searchText fills the tags slot and reaches the remote call as contactExtIds.
            // listOfNotNull turns a null search text into an empty list and any other text into a
            // one-element list.
            doGetSessions(
                dataType,
                filter,
                statusFilters.orEmpty().mapNotNull { it?.name },
                departmentIds.orEmpty().filterNotNull(),
                "getSessionsWithLastMessages",
                paging,
                listOfNotNull(searchText),
                onSuccess,
                onError
            )
        }
    }

    /**
     * Sets currentUserId as the session's bot, locally through updateSessionBot and remotely
     * through assignBot. The resulting session is then reported as in the other update operations.
     */
    override suspend fun fetchTaskComments(
        dataType: DataAccessType,
        taskId: String,
        currentUserId: String,
        onSuccess: (ZimSession?, ZIMDataSourceType) -> Unit,
        onError: (ZIMError) -> Unit
    ) {
        if (dataType.doGetLocalData) {
            try {
                // The local call takes the bot id before taskId, and the remote call below
                // reverses that order.
                localRepository.updateSessionBot(currentUserId, taskId)
                val session = localRepository.getSession(taskId)
                if (session != null) {
                    onSuccess(CommonUtils.callbackValue(session), CommonUtils.callbackValue(ZIMDataSourceType.LOCAL))
                } else {
                    onError(
                        CommonUtils.callbackValue(
                            ZIMError(
                                ZIMError.TYPE.NOT_FOUND,
                                noCachedDataMessage(taskId),
                                ZIMDataSourceType.LOCAL
                            )
                        )
                    )
                }
            } catch (e: Throwable) {
                onError(CommonUtils.callbackValue(ZIMErrorFactory.localThrowableError("assignSessionBot", e)))
            }
        }

        if (dataType.doGetRemoteData) {
            try {
                val result = remoteRepository.assignBot(taskId, currentUserId)
                if (result is SuccessResult) {
                    val session = result.data as ZimSession?
                    onSuccess(CommonUtils.callbackValue(session), CommonUtils.callbackValue(ZIMDataSourceType.REMOTE))
                } else if (result is ErrorResult) {
                    onError(CommonUtils.callbackValue(result.error))
                }
            } catch (e: Throwable) {
                onError(CommonUtils.callbackValue(ZIMErrorFactory.remoteThrowableError("assignSessionBot", e)))
            }
        }
    }


    /**
     * Looks up the last message for each given session id, locally from the message store and
     * remotely from the session list call.
     */
    override suspend fun fetchTaskList(
        dataType: DataAccessType,
        taskIds: List<*>,
        onSuccess: (Map<String, ZIMMessage>?, sourceType: ZIMDataSourceType) -> Unit,
        onError: (ZIMError) -> Unit
    ) {
        if (dataType.doGetLocalData) {
            try {
                 // Each element is cast to String, so a non-String element throws
                 // ClassCastException, which the catch turns into a local error callback. The map
                 // markRead returns goes straight to onSuccess.
                 val messages = messagesLocalRepository.markRead(taskIds.map { it as String })
                 onSuccess(CommonUtils.callbackValue(messages), CommonUtils.callbackValue(ZIMDataSourceType.LOCAL))
            } catch (e: Throwable) {
                onError(CommonUtils.callbackValue(ZIMErrorFactory.localThrowableError("getSessionsWithLastMessageForId", e)))
            }
        }

        if (dataType.doGetRemoteData) {
            try {
                // Only sessionIds narrows the remote query; every other filter is null and the
                // assignee filter is ALL. The cast to List<String> is unchecked and does not
                // inspect the elements.
                @Suppress("UNCHECKED_CAST")
                val result = remoteRepository.getSessionsWithLastMessages(
                    channelIds = null,
                    botIds =  null,
                    assigneeFilter =ZIMAssigneeFilter.ALL.value,
                    from =  null,
                    limit = null,
                    status = null,
                    contactExtIds = null,
                    sessionIds = taskIds as List<String>
                )

                if (result is SuccessResult) {
                    // The cast checks only that the data is a Triple. If it is not, the
                    // ClassCastException is caught below and reported as a remote throwable error.
                    val data = result.data as Triple<List<ZimSession>,List<ZIMMessage>,Boolean?>
                    val sessionMessagesMap = mutableMapOf<String,ZIMMessage>()
                    // A later message for the same sessionId overwrites an earlier one; messages
                    // m1 and m2 both for s1 leave {s1: m2}.
                    data.second.forEach {
                       sessionMessagesMap[it.sessionId] = it
                    }
                    // The caller is notified before the cache writes below. An exception while
                    // saving therefore produces onError after onSuccess has already fired.
                    onSuccess(sessionMessagesMap, CommonUtils.callbackValue(ZIMDataSourceType.REMOTE))
                    data.first.forEach {
                        localRepository.saveSession(it)
                    }
                    data.second.forEach {
                        // Each returned message is stored locally through sendChatMessage, after
                        // all sessions have been saved.
                        messagesLocalRepository.sendChatMessage(it)
                    }
                }else if (result is ErrorResult) {
                    onError(CommonUtils.callbackValue(result.error))
                }
            } catch (e: Throwable) {
                onError(CommonUtils.callbackValue(ZIMErrorFactory.remoteThrowableError("getSessionsWithLastMessageForId", e)))
            }
        }
    }

    /**
     * Uses the same normalization and background launch as searchTasks. Here agentIds, with null
     * becoming an empty list, fills the tags slot and is sent as contactExtIds.
     */
    override suspend fun filterTasks(
        dataType: DataAccessType,
        filter: ZIMAssigneeFilter,
        statusFilters: List<ZIMReplyStatus?>?,
        page: PageRequest?,
        agentIds: List<String>?,
        departmentIds: List<String?>?,
        onSuccess: (List<ZimSession>, Map<String, ZIMMessage>, Boolean, ZIMDataSourceType) -> Unit,
        onError: (ZIMError) -> Unit
    ) {
        CommonUtils.scope.launch {
            doGetSessions(
                dataType,
                filter,
                statusFilters.orEmpty().mapNotNull { it?.name },
                departmentIds.orEmpty().filterNotNull(),
                "getSessionsWithLastMessages",
                page,
                agentIds.orEmpty(),
                onSuccess,
                onError
            )
        }
    }

    /**
     * Ends the session. Locally it sets ENDED with reply status SESSION_ENDED and re-reads the
     * row. Remotely it calls endSession with the session id and fileToken.
     */
    override suspend fun addTaskAttachment(
        dataType: DataAccessType,
        taskId: String,
        fileToken: String,
        onSuccess: (ZimSession?, ZIMDataSourceType) -> Unit,
        onError: (ZIMError) -> Unit
    ) {
        if (dataType.doGetLocalData) {
            try {
                localRepository.updateSessionState(taskId, ZIMSessionStatus.ENDED, ZIMReplyStatus.SESSION_ENDED)
                val session = localRepository.getSession(taskId)
                if (session != null) {
                    onSuccess(CommonUtils.callbackValue(session), CommonUtils.callbackValue(ZIMDataSourceType.LOCAL))
                } else {
                    onError(
                        CommonUtils.callbackValue(
                            ZIMError(
                                ZIMError.TYPE.NOT_FOUND,
                                noCachedDataMessage(taskId),
                                ZIMDataSourceType.LOCAL
                            )
                        )
                    )
                }
            } catch (e: Throwable) {
                onError(CommonUtils.callbackValue(ZIMErrorFactory.localThrowableError("endSession", e)))
            }
        }

        if (dataType.doGetRemoteData) {
            try {
                val result = remoteRepository.endSession(taskId, fileToken)
                if (result is SuccessResult) {
                    val data = result.data as ZimSession?
                    onSuccess(CommonUtils.callbackValue(data), CommonUtils.callbackValue(ZIMDataSourceType.REMOTE))
                } else if (result is ErrorResult) {
                    onError(CommonUtils.callbackValue(result.error))
                }
            } catch (e: Throwable) {
                onError(CommonUtils.callbackValue(ZIMErrorFactory.localThrowableError("endSession", e)))
            }
        }
    }

    /**
     * Marks the session read, locally through updateUnreadCount and remotely through
     * markSessionAsRead. Unlike the other operations, onSuccess receives only the source type and
     * no session.
     */
    override suspend fun removeTaskAttachment(
        dataType: DataAccessType,
        taskId: String,
        fileToken: String,
        onSuccess: (ZIMDataSourceType) -> Unit,
        onError: (ZIMError) -> Unit
    ) {
        if (dataType.doGetLocalData) {
            try {
                // Locally only the session id is used; fileToken is passed only on the remote
                // side, as the second argument of markSessionAsRead.
                localRepository.updateUnreadCount(taskId)
                onSuccess(ZIMDataSourceType.LOCAL)
            } catch (e: Throwable) {
                onError(CommonUtils.callbackValue(ZIMErrorFactory.localThrowableError("markSessionAsRead", e)))
            }
        }

        if (dataType.doGetRemoteData) {
            try {
                val result = remoteRepository.markSessionAsRead(taskId, fileToken)
                if (result is SuccessResult) {
                    onSuccess(ZIMDataSourceType.REMOTE)
                } else if (result is ErrorResult) {
                    onError(CommonUtils.callbackValue(result.error))
                }
            } catch (e: Throwable) {
                onError(CommonUtils.callbackValue(ZIMErrorFactory.localThrowableError("markSessionAsRead", e)))
            }
        }
    }

    /**
     * Blocks the session. Locally it sets BLOCKED with reply status SESSION_BLOCKED and re-reads
     * the row. Remotely it calls blockSession with only the session id.
     */
    override suspend fun assignTask(
        dataType: DataAccessType,
        task: String,
        agentId: String,
        onSuccess: (ZimSession?, ZIMDataSourceType) -> Unit,
        onError: (ZIMError) -> Unit
    ) {
        if (dataType.doGetLocalData) {
            try {
                localRepository.updateSessionState(task, ZIMSessionStatus.BLOCKED, ZIMReplyStatus.SESSION_BLOCKED)
                val chat = localRepository.getSession(task)
                if (chat != null) {
                    onSuccess(CommonUtils.callbackValue(chat), CommonUtils.callbackValue(ZIMDataSourceType.LOCAL))
                } else {
                    onError(
                        CommonUtils.callbackValue(
                            ZIMError(
                                ZIMError.TYPE.NOT_FOUND,
                                noCachedDataMessage(task),
                                ZIMDataSourceType.LOCAL
                            )
                        )
                    )
                }
            } catch (e: Throwable) {
                onError(CommonUtils.callbackValue(ZIMErrorFactory.localThrowableError("blockSession", e)))
            }
        }

        if (dataType.doGetRemoteData) {
            try {
                val result = remoteRepository.blockSession(task)
                if (result is SuccessResult) {
                    val session = result.data as ZimSession?
                    onSuccess(CommonUtils.callbackValue(session), CommonUtils.callbackValue(ZIMDataSourceType.REMOTE))
                } else if (result is ErrorResult) {
                    onError(CommonUtils.callbackValue(result.error))
                }
            } catch (e: Throwable) {
                onError(CommonUtils.callbackValue(ZIMErrorFactory.localThrowableError("blockSession", e)))
            }
        }
    }

    /**
     * Fetches metrics for several sessions from the remote source in a single call with the agent
     * id.
     */
    override suspend fun fetchTaskHistory(
        dataType: DataAccessType,
        taskIds: List<String>,
        agentId: String,
        onSuccess: (Any?, ZIMDataSourceType) -> Unit,
        onError: (ZIMError) -> Unit
    ) {

        if (dataType.doGetLocalData) {
            // Thrown to the caller instead of passed to onError. Because it happens before the
            // remote branch, a request with both flags never reaches the remote call.
            throw UnsupportedOperationException()
        }

        if (dataType.doGetRemoteData) {
            try {
                val result = remoteRepository.getSessionsMetrics(taskIds, agentId)
                if (result is SuccessResult) {
                    val sessionMetrics = result.data
                    // Passes the data without a cast and uses the result's own sourceType rather
                    // than a fixed REMOTE, so the caller must interpret the metrics object.
                    onSuccess(sessionMetrics, result.sourceType)
                } else if (result is ErrorResult) {
                    onError(result.error)
                }
            } catch (e: Throwable) {
                onError(CommonUtils.callbackValue(ZIMErrorFactory.remoteThrowableError("getSessionsMetrics", e)))
            }
        }
    }

    /**
     * Shared lookup behind fetchTaskById. The local branch reports whatever getSession returns,
     * including null, as a success; unlike the update operations, it does not turn null into
     * NOT_FOUND. The remote branch fetches the single session, reports it, then caches it.
     */
    private suspend fun doGetSessionWithHistory(
        type: DataAccessType,
        id: String,
        onSuccess: (ZimSession?, ZIMDataSourceType) -> Unit,
        onError: (ZIMError) -> Unit,
        errorKey: String
    ) {
        if (type.doGetLocalData) {
            try {
                val localData = localRepository.getSession(id)
                onSuccess(localData, ZIMDataSourceType.LOCAL)
            } catch (e: Throwable) {
                onError(ZIMErrorFactory.localThrowableError(errorKey, e))
            }
        }

        if (type.doGetRemoteData) {
            try {
                // The when handles SuccessResult and ErrorResult only; any other result type
                // produces no callback.
                when (val response = remoteRepository.getSessions(id)) {
                    is SuccessResult -> {
                        // The cast is to a non-null type, so a SuccessResult with null data throws
                        // here and is reported through the catch as a remote throwable error.
                        onSuccess(response.data as ZimSession, ZIMDataSourceType.REMOTE)
                        // saveSession runs after onSuccess, so a save failure ends in onError even
                        // though the caller already has the session.
                        localRepository.saveSession(response.data as ZimSession)
                    }
                    is ErrorResult -> onError(response.error)
                }
            } catch (e: Throwable) {
                onError(ZIMErrorFactory.remoteThrowableError(errorKey, e))
            }
        }
    }

    /**
     * Same local-then-remote order as doGetSessionWithHistory.
     */
    private suspend fun doGetSessions(
        type: DataAccessType,
        filter: ZIMAssigneeFilter,
        ids: List<String>,
        departments: List<String>,
        errorKey: String,
        page: PageRequest?,
        tags: List<String>,
        onSuccess: (List<ZimSession>, Map<String, ZIMMessage>, Boolean, ZIMDataSourceType) -> Unit,
        onError: (ZIMError) -> Unit
    ) {
        if (type.doGetLocalData) {
            try {
                // Only the status names and departments reach the local query, with null as the
                // middle argument. Paging, the assignee filter and tags do not take part locally.
                val localData = localRepository.getSessionsFiltered(ids, null, departments)
                // Messages are looked up for exactly the sessions the local query returned, keyed
                // by their ids.
                val messages =
                    messagesLocalRepository.markRead(localData.map { it.id })
                // Local results always report false as the third callback argument, while the
                // remote branch passes the flag from the response.
                onSuccess(localData, messages, false, ZIMDataSourceType.LOCAL)
            } catch (e: Throwable) {
                onError(ZIMErrorFactory.localThrowableError(errorKey, e))
            }
        }
        if (type.doGetRemoteData) {
            try {
                // Argument mapping: departments become channelIds, status names become status,
                // tags become contactExtIds, and page offset and count become from and limit. A
                // null page sends both as null.
                when (val response = remoteRepository.getSessionsWithLastMessages(
                    channelIds = departments,
                    botIds = null,
                    assigneeFilter = filter.value,
                    from = page?.offset,
                    limit = page?.count,
                    status = ids,
                    contactExtIds = tags,
                    sessionIds = null
                )
                ) {
                    is SuccessResult -> {
                        // The cast checks only that the data is a Triple; the element types are
                        // not verified until the lists are read.
                        @Suppress("UNCHECKED_CAST")
                        val data = response.data as Triple<List<ZimSession>, List<ZIMMessage>, Boolean>
                        // Last message of each session, keyed by session id, in response order
                        val messages = data.second.associateBy { message -> message.sessionId }
                        onSuccess(
                            data.first,
                            messages,
                            data.third,
                            ZIMDataSourceType.REMOTE
                        )
                        // Sessions, then messages, are cached only after the caller has the remote
                        // result, each in response order.
                        data.first.forEach { session ->
                            localRepository.saveSession(session)
                        }
                        data.second.forEach { message ->
                            messagesLocalRepository.sendChatMessage(message)
                        }
                    }
                    is ErrorResult -> onError(response.error)
                }
            } catch (e: Throwable) {
                // Any exception, including ones from the casts or the cache writes, is reported
                // under the caller's errorKey.
                onError(ZIMErrorFactory.remoteThrowableError(errorKey, e))
            }
        }
    }
}
