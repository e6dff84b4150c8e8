package app.chat.session

import com.zoho.im.core.ZIMAssigneeFilter
import com.zoho.im.core.base.domain.repository.DataAccessType
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import app.agent.photo.PageRequest
import app.agent.photo.ZIMErrorFactory
import app.chat2.ChatService
import data.result.ErrorResult
import data.result.SuccessResult
import zim.model.ZIMMessage
import zim.model.ZimSession

class SessionRepositoryImpl(
    private val messagesLocalRepository: ChatService,
    private val localRepository: ChatSessionService,
    private val remoteRepository: ChatRemoteSource,
) {
    /**
     * Runs the local read and then the remote read. With both flags set, onSuccess can fire twice,
     * local first, and a local failure does not stop the remote fetch.
     */
    suspend fun fetchTaskById(
        type: DataAccessType,
        id: String,
        onSuccess: (ZimSession, ZIMDataSourceType) -> Unit,
        onError: (ErrorContainer) -> Unit,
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
                when (val response = remoteRepository.fetchSession(id)) {
                    is SuccessResult -> {
                        onSuccess(response.data, ZIMDataSourceType.REMOTE)
                        // Saved only after the caller is notified. If saving throws, the catch
                        // below reports onError after onSuccess already ran.
                        localRepository.saveSession(response.data)
                    }
                    is ErrorResult -> onError(response.error)
                }
            } catch (e: Throwable) {
                onError(ZIMErrorFactory.remoteThrowableError(errorKey, e))
            }
        }
    }

    /**
     * Same local-then-remote order as fetchTaskById.
     */
    suspend fun searchTasks(
        type: DataAccessType,
        filter: ZIMAssigneeFilter,
        ids: List<String>,
        departments: List<String>,
        errorKey: String,
        page: PageRequest?,
        tags: List<String>,
        onSuccess: (List<ZimSession>, Map<String, ZIMMessage>, Boolean, ZIMDataSourceType) -> Unit,
        onError: (ErrorContainer) -> Unit
    ) {
        if (type.doGetLocalData) {
            try {
                val localData = localRepository.syncSessions(ids, departments, tags)
                val messages =
                    messagesLocalRepository.markRead(localData.map { it.id })
                // The local result always passes false for the Boolean flag; only the remote
                // response supplies a real value.
                onSuccess(localData, messages, false, ZIMDataSourceType.LOCAL)
            } catch (e: Throwable) {
                onError(ZIMErrorFactory.localThrowableError(errorKey, e))
            }
        }
        if (type.doGetRemoteData) {
            try {
                // A null page sends null offset and limit.
                when (val response = remoteRepository.searchSessions(
                    assignedDepartments = departments,
                    assignedTeams = null,
                    assigneeFilter = filter.value,
                    offset = page?.offset,
                    limit = page?.limit,
                    ids = ids,
                    tags = tags,
                    sessionSubject = null
                )
                ) {
                    is SuccessResult -> {
                        // Last message of each session, keyed by session id, in response order
                        val messages = response.data.second.associateBy { message -> message.sessionId }
                        // If two messages share a sessionId, associateBy keeps the later one, yet
                        // every message is still persisted below.
                        onSuccess(
                            response.data.first,
                            messages,
                            response.data.third,
                            ZIMDataSourceType.REMOTE
                        )
                        // Sessions and messages are stored one by one after onSuccess. A throw
                        // midway leaves earlier ones saved and goes through the remote error path.
                        response.data.first.forEach { session ->
                            localRepository.saveSession(session)
                        }
                        response.data.second.forEach { message ->
                            messagesLocalRepository.sendChatMessage(message)
                        }
                    }
                    is ErrorResult -> onError(response.error)
                }
            } catch (e: Throwable) {
                onError(ZIMErrorFactory.remoteThrowableError(errorKey, e))
            }
        }
    }

}
