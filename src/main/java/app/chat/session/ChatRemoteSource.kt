/*
 * Declares, with no body, the server side of chat sessions: handing a session to a bot or agent,
 * opening, holding, blocking, reading and ending it, and listing sessions with metrics or last
 * messages. All ids are passed as strings.
 */
package app.chat.session

import data.result.DataSourceResult

/**
 * Remote calls of the chat sessions: each is a suspend function that gives a DataSourceResult.
 */
interface ChatRemoteSource {
    suspend fun assignBot(sessionId: String, botId: String): DataSourceResult
    suspend fun assignAgent(sessionId: String, agentId: String): DataSourceResult
    suspend fun getSessions(botId: String): DataSourceResult
    suspend fun openSession(sessionId: String): DataSourceResult
    /**
     * Holding and ending also name the agent, while blocking and opening take only the session id.
     */
    suspend fun holdSession(sessionId: String, agentId: String): DataSourceResult
    suspend fun blockSession(sessionId: String): DataSourceResult
    suspend fun markSessionAsRead(sessionId: String, lastSeenMessageId: String): DataSourceResult
    suspend fun endSession(sessionId: String, agentId: String): DataSourceResult
    suspend fun getSessionsMetrics(channelIds: List<String>?, integrationServiceId: String): DataSourceResult
    /**
     * from and limit may be null.
     */
    suspend fun getSessionsWithLastMessages(channelIds: List<String>?, botIds: List<String>?, assigneeFilter: String, from: Int?, limit: Int?, status: List<String>?, contactExtIds: List<String>?, sessionIds: List<String>?): DataSourceResult
}
