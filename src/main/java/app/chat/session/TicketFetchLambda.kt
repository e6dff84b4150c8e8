/*
 * Loads chat sessions for one assignee filter from the local store, the remote service or both, as
 * the access type's flags choose, and hands each batch to onSuccess tagged with its source. The
 * local pass runs first, so with both flags set the caller gets onSuccess twice: local results,
 * then remote. A local failure goes to onError and the remote pass still runs. After a remote
 * success, an unpaged request also runs the filter's local sync step, and every fetched session
 * and message is then saved locally.
 */
package app.chat.session

import app.agent.photo.PageRequest
import app.agent.photo.ZIMErrorFactory
import com.zoho.im.core.ZIMAssigneeFilter
import com.zoho.im.core.base.domain.repository.DataAccessType
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import data.result.ErrorResult
import data.result.SuccessResult
import zim.model.ZIMMessage
import zim.model.ZimSession

/**
 * errorMessage is used only for errors built from caught exceptions. An ErrorResult returned by
 * the remote call is forwarded as its own error.
 */
internal suspend fun fetchTicketsForFilter(
    type: DataAccessType,
    filter: ZIMAssigneeFilter,
    repository: SessionRepositoryImpl,
    statuses: List<String>,
    departments: List<String>,
    userId: String,
    botIds: List<String>,
    onSuccess: (
            sessions: List<ZimSession>,
            lastMessages: Map<String, ZIMMessage>,
            hasMoreData: Boolean,
            source: ZIMDataSourceType,
    ) -> Unit,
    onError: (ErrorResult) -> Unit,
    errorMessage: String,
    pageRequest: PageRequest? = null,
) {
    if (type.doGetLocalData) {
        try {
            val localSessions =
                when (filter) {
                    // ALL and MINE both use findTasks and differ only in assignedAgentId: null for
                    // ALL, userId for MINE.
                    ZIMAssigneeFilter.ALL ->
                        repository.localRepository.findTasks(
                            assignedAgentId = null,
                            agentZuid = null,
                            statuses = statuses,
                            departments = departments,
                        )
                    ZIMAssigneeFilter.MINE ->
                        repository.localRepository.findTasks(
                            assignedAgentId = userId,
                            agentZuid = null,
                            statuses = statuses,
                            departments = departments,
                        )
                    ZIMAssigneeFilter.UNASSIGNED ->
                        repository.localRepository.findUnassignedTasks(statuses, departments)
                    // BOT matches on botIds rather than on userId.
                    ZIMAssigneeFilter.BOT ->
                        repository.localRepository.findBotTasks(
                            assignedAgentId = null,
                            agentZuiUserIds = botIds,
                            statuses = statuses,
                            departments = departments,
                        )
                }
            // The map markRead returns for the ids of the local sessions is what the caller
            // receives as lastMessages.
            val readMessages =
                repository.messagesLocalRepository.markRead(localSessions.map { it.id })
            // hasMoreData is always false here, because the local query takes no page arguments.
            onSuccess(localSessions, readMessages, false, ZIMDataSourceType.LOCAL)
        } catch (e: Throwable) {
            onError(ZIMErrorFactory.localThrowableError(errorMessage, e))
        }
    }

    // A local-only access type ends here, after the local callback or its error.
    if (!type.doGetRemoteData) return

    try {
        // assignedAgent and userId are null for every filter, so the filter reaches the server
        // only as filter.value.
        val result =
            repository.remoteRepository.fetchTicketPage(
                status = statuses,
                department = departments,
                assigneeFilter = filter.value,
                page = pageRequest?.pageIndex,
                limit = pageRequest?.pageSize,
                botsIds = botIds,
                assignedAgent = null,
                userId = null,
            )
        if (result is SuccessResult) {
            val (sessions, messages, hasMoreData) = result.data
            // associateBy keeps the last message for each sessionId. If the list holds two
            // messages for session "s1", only the later one ends up in the map.
            val messagesMap = messages.associateBy { it.sessionId }
            // The caller gets the remote data before sync and saving run. An exception thrown
            // while persisting is reported later through the catch below.
            onSuccess(sessions, messagesMap, hasMoreData, ZIMDataSourceType.REMOTE)
            // Sync runs only when pageRequest is null. Paged fetches skip it but still save their
            // sessions and messages.
            if (pageRequest == null) {
                when (filter) {
                    ZIMAssigneeFilter.ALL ->
                        repository.localRepository.syncTasks(
                            assignedAgentId = null,
                            statuses = statuses,
                            departments = departments,
                        )
                    ZIMAssigneeFilter.MINE ->
                        repository.localRepository.syncTasks(
                            assignedAgentId = userId,
                            statuses = statuses,
                            departments = departments,
                        )
                    ZIMAssigneeFilter.UNASSIGNED ->
                        repository.localRepository.syncUnassignedTasks(statuses, departments)
                    ZIMAssigneeFilter.BOT ->
                        repository.localRepository.syncBotTasks(
                            assignedAgentId = null,
                            agentZuiUserIds = botIds,
                            statuses = statuses,
                            departments = departments,
                        )
                }
            }
            // Persist the fetched sessions and messages locally
            sessions.forEach { repository.localRepository.saveSession(it) }
            // Messages are stored through sendChatMessage on the local messages repository.
            messages.forEach { repository.messagesLocalRepository.sendChatMessage(it) }
        } else if (result is ErrorResult) {
            onError(result.error)
        }
    } catch (e: Throwable) {
        // This catches throws from the fetch, the callback and the persisting steps alike, so
        // onError can follow a successful onSuccess.
        onError(ZIMErrorFactory.remoteThrowableError(errorMessage, e))
    }
}
