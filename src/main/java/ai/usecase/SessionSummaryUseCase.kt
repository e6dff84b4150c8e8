/*
 * Builds a JSON body for a session summary and sends it through the repository's updateRecord
 * call, returning the String it gets back as the summary. The body holds the session id, then
 * either duration or messageCount, and an optional language. executeUseCase forwards to doExecute,
 * which builds the body first and then rewraps the repository's Result2.
 */
package ai.usecase

import ai.chat.AiRepository
import ai.result.ModuleFilter
import ai.result.Result2
import org.json.JSONObject
import usecase.TypedUseCase as UseCase

class SessionSummaryUseCase(private val repository: AiRepository) : UseCase<SessionSummaryUseCase.SessionSummaryRequest, SessionSummaryUseCase.SessionSummaryResponse>() {

    /**
     * sessionId is stored as a string. For example, with session 42, duration "30m" and language
     * "en", the body holds sessionId "42", duration "30m" and language "en", and no messageCount.
     */
    private fun buildRequestBody(sessionId: Long, duration: String?, messageCount: Int?, language: String?): String {
        val body = JSONObject()
        body.put("sessionId", sessionId.toString())
        if (duration != null) {
            body.put("duration", duration)
        } else {
            // Reached only when duration is null; a null messageCount here leaves the key out,
            // because org.json removes keys put with null.
            body.put("messageCount", messageCount)
        }
        if (language != null) {
            body.put("language", language)
        }
        return body.toString()
    }

    override suspend fun executeUseCase(requestValues: SessionSummaryRequest): Result2<SessionSummaryResponse> {
        return doExecute(requestValues as SessionSummaryRequest)
    }

    protected suspend fun doExecute(request: SessionSummaryRequest): Result2<SessionSummaryResponse> {
        val body = buildRequestBody(request.sessionId, request.duration, request.messageCount, request.language)
        // Success data is cast to String for the summary, and a Failure is rebuilt with its
        // original error.
        val result = repository.updateRecord(request.filter, body)
        return when (result) {
            is Result2.Success -> Result2.Success(SessionSummaryResponse(result.data as String))
            is Result2.Failure -> Result2.Failure(result.error)
        }
    }

    class SessionSummaryRequest(
        val filter: ModuleFilter,
        val sessionId: Long,
        val duration: String? = null,
        val messageCount: Int? = null,
        val language: String? = null
    ) : RequestValues

    class SessionSummaryResponse(val summary: String) : ResponseValue
}
