/*
 * Builds a JSON request from a session-tone request, sends it with the module filter through the
 * repository's deleteRecord call, and wraps the returned data as an IMSessionTone result.
 * executeUseCase delegates to doExecute. doExecute calls buildRequestJson before it makes the
 * single repository call. A repository failure is returned with its error unchanged.
 */
package ai.usecase

import ai.chat.AiRepository
import ai.result.ModuleFilter
import ai.result.Result
import ai.result.Result2
import app.session2.IMSessionTone
import org.json.JSONObject
import usecase.TypedUseCase as UseCase

class SessionToneUseCase(private val repository: AiRepository) : UseCase<SessionToneUseCase.SessionToneParams, SessionToneUseCase.SessionToneResult>() {

    /**
     * Values given to [UseCase] to compute the result
     */
    class SessionToneParams(
        val filter: ModuleFilter,
        val sessionId: Long,
        val duration: String? = null,
        val messageCount: Int? = null,
        val language: String? = null
    ) : UseCase.RequestValues

    class SessionToneResult(val sessionTone: IMSessionTone) : UseCase.ResponseValue

    override suspend fun executeUseCase(requestValues: SessionToneParams): Result2<SessionToneResult> {
        return doExecute(requestValues as SessionToneParams)
    }

    // messageCount is only sent when no duration is given
    private fun buildRequestJson(sessionId: Long, duration: String?, messageCount: Int?, language: String?) = JSONObject().apply {
        // sessionId is always written as a string. For example, sessionId 42, duration null,
        // messageCount 20 and language "en" give
        // {"sessionId":"42","messageCount":20,"language":"en"}.
        put("sessionId", sessionId.toString())
        // put returns the JSONObject itself, so the elvis branch runs only when duration is null.
        // If messageCount is also null, org.json's put with a null value leaves that key out.
        duration?.let {
            put("duration", it)
        } ?: put("messageCount", messageCount)
        language?.let {
            put("language", it)
        }
    }.toString()

    protected suspend fun doExecute(params: SessionToneParams): Result2<SessionToneResult> {
        val insightRecordJson = buildRequestJson(
            params.sessionId , params.duration, params.messageCount, params.language)
        return when (val result = repository.deleteRecord(params.filter, insightRecordJson)) {
            is Result2.Success -> {
                // The cast throws ClassCastException if the repository succeeds with data of
                // another type.
                Result2.Success(SessionToneResult(result.data as IMSessionTone))
            }
            is Result2.Failure -> {
                Result2.Failure(result.error)
            }
        }
    }
}
