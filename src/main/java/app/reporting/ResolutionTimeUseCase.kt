/*
 * Fetches resolution time from the analytics repository for an org, department, agent and
 * duration, using the same flow as the other reporting use cases. executeUseCase casts the request
 * and delegates to fetchResolutionTime. A success becomes a ResponseValue holding the String, and
 * a failure is returned unchanged.
 */
package app.reporting

import ai.result.Result2
import app.data2.AnalyticsRepository
import usecase.UseCase

class ResolutionTimeUseCase(private val repository: AnalyticsRepository) : UseCase() {

    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Result2<ResponseValue> {
        // Any RequestValues other than this class's RequestValue throws ClassCastException here.
        return fetchResolutionTime(requestValues as RequestValue)
    }

    // Asynchronously fetch resolution time and return the result in a coroutine
    protected suspend fun fetchResolutionTime(requestValue: RequestValue): Result2<ResponseValue> {
        val resolutionTime = repository.getResolutionTime(
                orgId = requestValue.orgId,
                departmentId = requestValue.departmentId,
                agentId = requestValue.agentId,
                duration = requestValue.duration)

        return when (resolutionTime) {
            is Result2.Success -> {
                Result2.Success(ResponseValue(resolutionTime.data))
            }
            is Result2.Failure -> {
                resolutionTime
            }
        }

    }

    /**
     * This request has no refresh or first-load flag, so each call passes only the four query
     * fields.
     */
    data class RequestValue(
            val orgId: Long,
            val departmentId: Long,
            val duration: String,
            val agentId: Long
    ): UseCase.RequestValues

    /**
     * The repository yields the time as a String, and it is passed through without parsing or
     * formatting.
     */
    data class ResponseValue(val resolutionTime: String) : UseCase.ResponseValue
}
