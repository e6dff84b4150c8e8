package app.reporting

import dalranor.AgentTicketsCountEntity
import ai.result.Result2
import app.data2.AnalyticsRepository
import usecase.UseCase

class BrivoVelUseCase(private val repository: AnalyticsRepository) : UseCase() {

    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Result2<ResponseValue> {
        // The cast throws ClassCastException unless this class's RequestValue is passed.
        return fetchBrivoVel(requestValues as RequestValue)
    }

    protected suspend fun fetchBrivoVel(requestValue: RequestValue): Result2<ResponseValue> {
        // The request field refresh supplies the repository's isFirst parameter. Both names carry
        // the same value.
        val brivoVel = repository.getBrivoVel(
                orgId = requestValue.orgId,
                departmentId = requestValue.departmentId,
                agentId = requestValue.agentId,
                isFirst = requestValue.refresh,
                duration = requestValue.duration
        )
        return when (brivoVel) {
            is Result2.Success -> {
                Result2.Success(ResponseValue(brivoVel.data))
            }
            is Result2.Failure -> {
                // The failure is returned unchanged. Only Success is rewrapped in ResponseValue.
                brivoVel
            }
        }
    }

    data class RequestValue(
            val orgId: Long,
            val departmentId: Long,
            val duration: String,
            val agentId: Long,
            val refresh: Boolean
    ) : UseCase.RequestValues

    data class ResponseValue(val brivoVel: AgentTicketsCountEntity) : UseCase.ResponseValue

}
