/*
 * Builds a JSON body from a department session request and sends it through the repository's
 * createRecord call under the request's module filter. The String that comes back is wrapped as
 * the reply. executeUseCase only forwards to doExecute, which calls buildRequestBody first and
 * then maps a Success or Failure onto this use case's own response type.
 */
package ai.usecase

import ai.chat.AiRepository
import ai.result.ModuleFilter
import ai.result.Result2
import org.json.JSONObject
import usecase.TypedUseCase as UseCase

class DepartmentSessionSummaryUseCase(private val repository: AiRepository) : UseCase<DepartmentSessionSummaryUseCase.DepartmentSessionSummaryRequest, DepartmentSessionSummaryUseCase.DepartmentSessionSummaryResponse>() {

    /**
     * Both ids are written as JSON strings, so sessionId 42 and departmentId 7 are stored as "42"
     * and "7", and then the optional keys are added.
     */
    private fun buildRequestBody(sessionId: Long, departmentId: Long, duration: String?, messageCount: Int?, language: String?): String {
        val body = JSONObject()
        body.put("departmentId", departmentId.toString())
        body.put("sessionId", sessionId.toString())
        // duration takes precedence over messageCount: when duration is set, messageCount is not
        // sent even if it is also set.
        if (duration != null) {
            body.put("duration", duration)
        } else {
            // Reached only when duration is null; org.json removes a key put with a null value, so
            // if messageCount is also null the body carries neither key.
            body.put("messageCount", messageCount)
        }
        if (language != null) {
            body.put("language", language)
        }
        return body.toString()
    }

    override suspend fun executeUseCase(requestValues: DepartmentSessionSummaryRequest): Result2<DepartmentSessionSummaryResponse> {
        return doExecute(requestValues as DepartmentSessionSummaryRequest)
    }

    protected suspend fun doExecute(request: DepartmentSessionSummaryRequest): Result2<DepartmentSessionSummaryResponse> {
        val body = buildRequestBody(request.sessionId, request.departmentId, request.duration, request.messageCount, request.language)
        // A Failure keeps its original error; on Success the data is cast to String, so any other
        // payload type throws at the cast.
        val result = repository.createRecord(request.filter, body)
        return when (result) {
            is Result2.Success -> Result2.Success(DepartmentSessionSummaryResponse(result.data as String))
            is Result2.Failure -> Result2.Failure(result.error)
        }
    }

    class DepartmentSessionSummaryRequest(
        val filter: ModuleFilter,
        val sessionId: Long,
        val departmentId: Long,
        val duration: String? = null,
        val messageCount: Int? = null,
        val language: String? = null
    ) : RequestValues

    class DepartmentSessionSummaryResponse(val reply: String) : ResponseValue
}
