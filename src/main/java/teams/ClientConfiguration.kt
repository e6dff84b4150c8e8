package teams

import ai.result.ModuleFilter
import ai.result.Result2
import app.data.dao.TeamsSyncRepository
import app.provider.AppProviders
import app.team.Team
import usecase.TypedUseCase
import usecase.UseCase

/**
 * The teams of an org (and department) from the local team store, narrowed by the filter's
 * search term when it has one; a refresh first stores the server's teams there.
 */
class ClientConfiguration(
    private val repository: TeamsSyncRepository = AppProviders.ServiceProvider.dashboardService
) : TypedUseCase<ClientConfiguration.Actor, ClientConfiguration.Message>() {

    override suspend fun executeUseCase(requestValues: Actor): Result2<Message> =
        when (val result = if (requestValues.refresh) repository.refreshList(requestValues.filter) else repository.updateByFilter(requestValues.filter)) {
            is Result2.Success<*> -> Result2.Success(Message((result.data as? Iterable<*>)?.filterIsInstance<Team>() ?: emptyList()))
            else -> result as Result2.Failure
        }

    /** The request: the team filter, and whether the caller wants the list refreshed. */
    data class Actor(val filter: ModuleFilter, val refresh: Boolean) : UseCase.RequestValues

    /** The teams found. */
    data class Message(val items: List<Team>) : UseCase.ResponseValue {
        val teamsList: List<Team> get() = items
    }
}
