/*
 * Loads the teams for a list screen through a use case executor and writes the results into the
 * fragment's team view model and shared view model. loadData and resetAndReload call refreshTeams
 * against the local source with refresh set to false. If that returns an empty list while online,
 * or fails with UNSUCCESSFUL_DB_ACTION, the code sets lastItems and calls syncTeams, which reruns
 * refreshTeams with refresh set to true when connected. search runs searchTeams in a job that the
 * next search or reset cancels. All fetches mutate the one shared ModuleFilter in place, so each
 * fetch uses the values the latest caller set.
 */
package app.team.list

import androidx.lifecycle.viewModelScope
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AccessibilityUtils
import agent.usecases.GetAgentUseCase
import ai.result.ModuleFilter
import ai.result.Result2 as UseCaseResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import network.NetworkUtils
import teams.ClientConfiguration
import usecase.UseCaseExecutor

class TeamListPresenter(
    val view: TeamListFragment,
    val agentId: String?,
    private val selectedTeamId: String?,
    val filter: ModuleFilter,
    private val teamUseCases: TeamUseCases,
    private val useCaseHandler: UseCaseExecutor = UseCaseExecutor.getInstance()
) {

    companion object

    /**
     * Holds only the latest search coroutine, so search and resetAndReload can cancel an earlier
     * search before starting new work.
     */
    private var searchJob: Job? = null

    init {
        // The presenter registers itself on the view at construction, so the view must already
        // exist when the presenter is created.
        view.presenter = this
    }

    private suspend fun loadAgentTeams() {

        // Builds a separate filter for the agent lookup that keeps the department but targets the
        // agents module, with a null agentId becoming 0.
        val agentFilter = ModuleFilter(
            filter.departmentId,
            agentId?.toLong() ?: 0L,
            0L,
            Module.AGENTS
        )

        when (val result = useCaseHandler.execute(
            teamUseCases.agent,
            GetAgentUseCase.RequestValue(
                agentFilter,
                false
            )
        )) {

            is UseCaseResult.Success<*> -> {
                (result.data as GetAgentUseCase.ResponseValue).agent?.let { view.teamViewModel?.agent?.value = it }
            }

            is UseCaseResult.Failure -> {
                result.error.errorCode.name
            }
        }
    }

    private suspend fun refreshTeams(refresh: Boolean) {

        // Clears the search term on the shared filter so that a load after a search lists all
        // teams again.
        filter.searchTerm = ""

        when (val result = useCaseHandler.execute(
            teamUseCases.teams,
            ClientConfiguration.Actor(
                filter,
                refresh
            )
        )) {

            is UseCaseResult.Success -> {

                val teamList =
                    result.data.items.toMutableList()

                val teamNames = arrayListOf<String?>()
                for (teamData in teamList) {
                    teamNames.add(teamData.teamName)
                }

                // An empty local result on a non-refresh load while online starts a network sync
                // instead of showing an empty list. This cannot loop, because syncTeams calls back
                // with refresh set to true.
                if (teamList.isEmpty() && !refresh && NetworkUtils.isConnected()) {
                    view.sharedViewModel.lastItems.value = true
                    syncTeams()
                    return
                }

                // Moves the selected team out of the list into selectedTeam. For example, with
                // teams 1, 2 and 3 and selectedTeamId "2", teams becomes 1 and 3.
                if (selectedTeamId != null) {
                    val selectedTeam = teamList.find { it.teamId.toString() == selectedTeamId }
                    view.teamViewModel?.selectedTeam?.value = selectedTeam
                    selectedTeam?.let {
                        teamList.remove(it)
                    }
                }


                view.teamViewModel?.teams?.value = teamList

                if (refresh) {
                    view.setRefreshing(false)
                }
            }

            is UseCaseResult.Failure -> {

                result.error.errorCode.name

                // A database failure on a local load falls back to a sync, while any other failure
                // ends refreshing and shows an empty list.
                if (!refresh && result.error.errorCode == ErrorResponse.ErrorCode.UNSUCCESSFUL_DB_ACTION) {
                    // Check network is accessible & sync data if not present/few in Local DB.
                    view.sharedViewModel.lastItems.value = true
                    syncTeams()

                } else {
                    view.setRefreshing(false)
                    view.teamViewModel?.teams?.value = arrayListOf()
                }
            }
        }
    }

    private suspend fun searchTeams(searchString: String) {

        filter.searchTerm = searchString

        when (val result = useCaseHandler.execute(
            teamUseCases.teams,
            ClientConfiguration.Actor(
                filter,
                false
            )
        )) {

            is UseCaseResult.Success -> {
                result.data.items.size

                view.scrollToTop()
                view.teamViewModel?.teams?.value =
                    result.data.items.toMutableList()
            }

            is UseCaseResult.Failure -> {
                result.error.errorCode.name
                view.teamViewModel?.teams?.value = arrayListOf()
            }
        }
    }

    fun syncTeams() {

        // Runs in the view model's scope, so when teamViewModel is null nothing is launched.
        view.teamViewModel?.viewModelScope?.launch {

            val context = view.requireContext()
            val title = context.getString(R.string.title_teams)
            val message =
                context.getString(R.string.talkback_syncing_started, title)
            AccessibilityUtils.announce(
                context,
                message
            )

            // When offline, the code shows a message, stops the refresh indicator and clears the
            // sync state instead of fetching.
            if (NetworkUtils.isConnected()) {

                refreshTeams(true)

            } else {
                view.showMessage(R.string.common_unable_to_sync_no_network)
                view.setRefreshing(false)
                view.teamViewModel?.clearSyncState()
            }
        }
    }

    fun resetAndReload() {
        view.showEmptyState()
        view.showLoadMore()
        searchJob?.cancel()
        view.teamViewModel?.viewModelScope?.launch {
            // Resets the paging fields and the search term on the shared filter before a fresh
            // local load.
            filter.count = 1
            filter.type = 25
            filter.searchTerm = ""
            refreshTeams(false)
        }
    }

    fun search(searchString: String) {
        view.hideLoadMore()
        searchJob?.cancel()
        // If teamViewModel is null, searchJob becomes null and no search runs.
        searchJob = view.teamViewModel?.viewModelScope?.launch {
            searchTeams(searchString)
        }
    }

    fun loadData() {
        view.showEmptyState()
        view.teamViewModel?.viewModelScope?.launch {
            refreshTeams(false)
            // Agent details are fetched only after the team list finishes, and only when an
            // agentId was given.
            agentId?.let {
                loadAgentTeams()
            }
        }
    }
}
