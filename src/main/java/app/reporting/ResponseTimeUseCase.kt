/*
 * Fetches response time from the analytics repository for an org, department, agent and duration.
 * executeUseCase casts the generic request and delegates to fetchResponseTime. That method
 * forwards the isFirst flag, wraps a successful String in a ResponseValue and returns a Failure
 * unchanged.
 */
package app.reporting

import ai.result.Result2
import app.data2.AnalyticsRepository
import usecase.UseCase

class ResponseTimeUseCase(private val repository: AnalyticsRepository) : UseCase() {

    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Result2<ResponseValue> {
        // Passing any RequestValues other than this class's RequestValue throws
        // ClassCastException.
        return fetchResponseTime(requestValues as RequestValue)
    }

    protected suspend fun fetchResponseTime(requestValue: RequestValue): Result2<ResponseValue> {
        // The arguments are named, so they need not follow the declaration order of RequestValue.
        val responseTime = repository.getResponseTime(
                orgId = requestValue.orgId,
                departmentId = requestValue.departmentId,
                agentId = requestValue.agentId,
                duration = requestValue.duration,
                isFirst = requestValue.isFirst
        )
        return when (responseTime) {
            is Result2.Success -> {
                Result2.Success(ResponseValue(responseTime.data))
            }
            is Result2.Failure -> {
                responseTime
            }
        }
    }

    data class RequestValue(
            val orgId: Long,
            val departmentId: Long,
            val duration: String,
            val agentId: Long,
            val isFirst: Boolean
    ) : UseCase.RequestValues

    /**
     * The String from the repository is kept as is and not converted to a number or duration.
     */
    data class ResponseValue(val responseTime: String) : UseCase.ResponseValue

}
