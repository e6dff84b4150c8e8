package team.usecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.data.dao.TeamsSyncRepository
import app.team.Team
import usecase.TypedUseCase
import usecase.UseCase

/**
 * One team of the local store: the filter's org and the team id as its entity id. The team comes
 * from the repository's stored teams; refresh is carried for callers that ask for it.
 */
class TeamUseCase(private val repository: TeamsSyncRepository) :
    TypedUseCase<TeamUseCase.RequestValue, TeamUseCase.ResponseValue>() {

    override suspend fun executeUseCase(requestValues: RequestValue): Result2<ResponseValue> =
        when (val result = repository.getDetails(requestValues.filter)) {
            is Result2.Success<*> -> Result2.Success(ResponseValue(result.data as Team))
            else -> result as Result2.Failure
        }

    data class RequestValue(val filter: ModuleFilter, val refresh: Boolean) : UseCase.RequestValues

    data class ResponseValue(val team: Team) : UseCase.ResponseValue
}
