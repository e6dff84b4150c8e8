/*
 * Fetches customer happiness for an org, department, agent and duration from the analytics
 * repository and adapts it to the use-case framework. executeUseCase casts the generic request and
 * delegates to fetchCustomerHappiness. That method wraps a successful IdTriple in a ResponseValue
 * and returns a Failure unchanged.
 */
package app.reporting

import dalranor.IdTriple
import ai.result.Result2
import app.data2.AnalyticsRepository
import usecase.UseCase

class CustomerHappinessUseCase(private val repository: AnalyticsRepository) : UseCase() {

    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Result2<ResponseValue> {
        // The cast throws ClassCastException for any RequestValues other than this class's own
        // RequestValue, so callers must build the nested type.
        return fetchCustomerHappiness(requestValues as RequestValue)
    }

    // Asynchronously fetch customer happiness and return the result in a coroutine
    protected suspend fun fetchCustomerHappiness(requestValue: RequestValue): Result2<ResponseValue> {
        val happinessEntity = repository.getCustomerHappiness(
                orgId = requestValue.orgId,
                departmentId = requestValue.departmentId,
                agentId = requestValue.agentId,
                duration = requestValue.duration)

        return when (happinessEntity) {
            is Result2.Success -> {
                Result2.Success(ResponseValue(happinessEntity.data))
            }
            is Result2.Failure -> {
                // The failure is handed back as the same object, so its error details reach the
                // caller unaltered.
                happinessEntity
            }
        }

    }

    /**
     * Positional order is orgId, departmentId, duration, agentId, with duration before agentId;
     * the repository call uses named arguments, so this order matters only to callers.
     */
    data class RequestValue(val orgId: Long, val departmentId: Long, val duration : String, val agentId: Long) : UseCase.RequestValues

    data class ResponseValue(val customerHappinessEntity: IdTriple) : UseCase.ResponseValue
}
