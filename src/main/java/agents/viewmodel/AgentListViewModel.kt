/*
 * Loads a paged, searchable list of agents for one org and team and publishes it through state
 * flows for a listing screen. configure sets the ids and must run before reload, refresh,
 * clearCache or search, which each launch a coroutine in viewModelScope. A selected agent is
 * fetched first, if the session has one, and then placed ahead of the loaded page. An optional
 * "Unassigned" entry is placed first in the default list. loadedAgents, query and selectedAgent
 * are shared across these coroutines, and search cancels earlier jobs so that stale results are
 * not mixed in.
 */
package agents.viewmodel

import agent2.Agents
import agent2.SelectableAgent
import agent2.toSelectableAgent
import agent2.toSelectableAgents
import agent.usecases.GetAgentUseCase
import agent.usecases.ListAgentsUseCase
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import app.provider.UseCaseProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import ui.listing.ItemListPresenter
import ai.result.ModuleFilter
import ai.result.Result2
import app.prefs.SessionPrefs
import usecase.UseCaseExecutor

class AgentListViewModel : ViewModel(), ItemListPresenter {
    /**
     * Ids fall back to 0 when configure gets null or non-numeric text, and an agentId of 0 means
     * no agent is preselected.
     */
    private var orgId : Long = 0L
    private var teamId : Long = 0L
    private var agentId : Long = 0L
    private var showUnassigned : Boolean = false
    /**
     * Kept apart from loadedAgents so it always sits at the top of the published list, above the
     * paged results.
     */
    private var selectedAgent : Agents? = null

    private var searchJob : Job? = null
    private var loadMoreJob : Job? = null

    /**
     * recentItems carries the agent list, resolvedItems the loading flag, favoriteItems the
     * refreshing flag and pendingItems whether another page may exist.
     */
    private val mutableAgents: MutableStateFlow<List<SelectableAgent>> = MutableStateFlow(emptyList())
    override val recentItems: StateFlow<List<SelectableAgent>> = mutableAgents.asStateFlow()

    private val mutableLoading: MutableStateFlow<Boolean> = MutableStateFlow(true)
    override val resolvedItems: StateFlow<Boolean> = mutableLoading.asStateFlow()

    private val mutableRefreshing: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val favoriteItems: StateFlow<Boolean> = mutableRefreshing.asStateFlow()

    private val mutableHasMore: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val pendingItems: StateFlow<Boolean> = mutableHasMore.asStateFlow()

    /**
     * Holds every page fetched so far; a load-more appends to it, while a full fetch or a new
     * search replaces it.
     */
    private val loadedAgents : MutableList<Agents> = mutableListOf()

    /**
     * Remembered so that loadMoreAgents knows whether to page the default list or the search
     * results.
     */
    private var query : String = ""

    fun configure(orgId : String?, teamId : String?, showUnassigned : Boolean = false) {
        this.showUnassigned = showUnassigned
        this.orgId = orgId?.toLongOrNull() ?: 0L
        this.teamId = teamId?.toLongOrNull() ?: 0L
        // The assignee id is looked up with "0" in place of a missing org or team id.
        this.agentId = SessionPrefs.getUserAssigneeId(orgId ?: "0", teamId ?: "0")?.toLongOrNull() ?: 0L
    }

    /**
     * Builds the default list in a fixed order: the Unassigned entry, then the selected agent,
     * then the loaded agents.
     */
    private fun updateList() {
        val list = mutableListOf<SelectableAgent>()
        if (showUnassigned) {
            list.add(SelectableAgent("\${UNASSIGNED}", "Unassigned"))
        }

        if (selectedAgent != null) {
            list.add(selectedAgent!!.toSelectableAgent())
        }

        list.addAll(loadedAgents.toSelectableAgents())

        mutableAgents.value = list
    }

    /**
     * Search results never include the Unassigned entry, and they keep the selected agent only
     * when its full name contains the query.
     */
    private fun updateSearchList() {
        val list : MutableList<SelectableAgent> = mutableListOf()
        if (selectedAgent != null && selectedAgent!!.fullName.contains(query, ignoreCase = true)) {
            list.add(selectedAgent!!.toSelectableAgent())
        }
        list.addAll(loadedAgents.toSelectableAgents())
        mutableAgents.value = list
    }

    /**
     * In silent mode this never calls itself again, so the retries below go at most one level
     * deep.
     */
    private suspend fun fetchAgents(silent : Boolean) {
        val mFilter = ModuleFilter(orgId, 0L, teamId, Module.AGENTS).apply {
            searchTerm = ""
            count = 1
            type = DEFAULT_PAGE_SIZE
            ids = listOf(agentId.toString())
            // Flags 2 and 3 are set for the default listing, while a search clears flag 2 instead.
            addFlags(2)
            addFlags(3)
        }

        val result = UseCaseExecutor.instance.execute(
            UseCaseProvider.provideGetAgents(),
            ListAgentsUseCase.RequestValue(filter = mFilter, silent)
        ) as Result2<ListAgentsUseCase.ResponseValue>

        when (result) {
            is Result2.Failure -> {
                // Retry in silent mode when the database action failed
                if (!silent && result.error.errorCode == ErrorResponse.ErrorCode.UNSUCCESSFUL_DB_ACTION) {
                    // Retries once in silent mode; a silent failure falls through to the else
                    // branch and publishes whatever is already loaded.
                    fetchAgents(true)
                } else {
                    updateList()
                    mutableHasMore.value = false
                    mutableLoading.value = false
                    mutableRefreshing.value = false
                }
            }
            is Result2.Success -> {
                val data = result.data.agentsList
                val ids = data.map { it.fullName }

                // A non-silent call that returns nothing and has no selected agent retries once in
                // silent mode.
                if (silent || data.isNotEmpty() || selectedAgent != null) {
                    if (silent && selectedAgent == null) {
                        // When fetchAgent could not load the agent, the agent is taken from this
                        // page if its agentId matches.
                        selectedAgent = data.firstOrNull { it.agentId == agentId }
                    }

                    loadedAgents.clear()
                    loadedAgents.addAll(data)
                    // A full page means more may follow. For example, 25 agents with a page size
                    // of 25 gives true, and 10 agents gives false.
                    mutableHasMore.value = data.size >= mFilter.type
                    updateList()
                    mutableLoading.value = false
                    mutableRefreshing.value = false
                } else {
                    fetchAgents(true)
                }
            }
        }
    }

    /**
     * Fetches the session's agent before the list so that it can head the list; with no agent id,
     * only the list is fetched.
     */
    private suspend fun fetchAgent() {
        if (agentId == 0L) {
            fetchAgents(false)
            return
        }

        val mFilter = ModuleFilter(orgId, 0L, teamId, Module.AGENTS).apply {
            entityId = agentId
        }

        val result = UseCaseExecutor.instance.execute(
            UseCaseProvider.provideGetAgent(),
            GetAgentUseCase.RequestValue(filter = mFilter, false)
        ) as Result2<GetAgentUseCase.ResponseValue>

        when (result) {
            is Result2.Failure -> {
                // On failure the list is fetched silently, and that call may still find the agent
                // in the page.
                fetchAgents(true)
            }
            is Result2.Success -> {
                selectedAgent = result.data.agent
                fetchAgents(false)
            }
        }
    }

    /**
     * Does nothing when the last page came back short or the last request failed.
     */
    private suspend fun loadMoreAgents() {
        if (!mutableHasMore.value) return
        val mFilter = ModuleFilter(orgId, 0L, teamId, Module.AGENTS).apply {
            type = DEFAULT_PAGE_SIZE
            if (query.isEmpty()) {
                // count is one past the number already loaded. For example, with 25 agents loaded
                // the next request starts at 26.
                count = loadedAgents.size + 1
                ids = listOf(agentId.toString())
                addFlags(2)
                addFlags(3)
            } else {
                count = loadedAgents.size + 1
                searchTerm = query
                clearFlags(2)
            }
        }

        val result = UseCaseExecutor.instance.execute(
            UseCaseProvider.provideGetAgents(),
            ListAgentsUseCase.RequestValue(filter = mFilter, refresh = false)
        ) as Result2<ListAgentsUseCase.ResponseValue>
        // Stops here if refresh or search cancelled this job while the request ran, so stale
        // results are never appended.
        currentCoroutineContext().ensureActive()

        when (result) {
            is Result2.Failure -> {
                mutableHasMore.value = false
            }
            is Result2.Success -> {
                val data = result.data.agentsList
                mutableHasMore.value = data.size >= mFilter.type
                loadedAgents.addAll(data)

                if (query.isEmpty()) updateList() else updateSearchList()
            }
        }
    }

    private suspend fun searchAgents(query : String) {
        this.query = query
        // A blank query clears the list and goes back to the default, unsearched list.
        if (query.isBlank()) {
            mutableLoading.value = true
            loadedAgents.clear()
            fetchAgents(false)
        } else {
            mutableLoading.value = true
            val mFilter = ModuleFilter(orgId, 0L, teamId, Module.AGENTS).apply {
                searchTerm = query
                count = 1
                type = DEFAULT_PAGE_SIZE
                clearFlags(2)
            }

            val result = UseCaseExecutor.instance.execute(
                UseCaseProvider.provideGetAgents(),
                ListAgentsUseCase.RequestValue(filter = mFilter, refresh = false)
            ) as Result2<ListAgentsUseCase.ResponseValue>

            when (result) {
                is Result2.Failure -> {
                    // A failed search publishes an empty list, dropping both the selected agent
                    // and the Unassigned entry.
                    loadedAgents.clear()
                    mutableAgents.value = emptyList()
                    mutableHasMore.value = false
                    mutableLoading.value = false
                }
                is Result2.Success -> {
                    val data = result.data.agentsList
                    loadedAgents.clear()
                    loadedAgents.addAll(data)
                    mutableHasMore.value = data.size >= mFilter.type

                    // Keep the selected agent only if its name matches the query
                    updateSearchList()
                    mutableLoading.value = false
                }
            }
        }
    }

    /**
     * Shows the loading state, then fetches the selected agent followed by the first page.
     */
    override fun reload() {
        viewModelScope.launch {
            mutableLoading.value = true
            fetchAgent()
        }
    }

    /**
     * Cancels any page load first so that it cannot append to the cleared list, then drops the
     * search and fetches silently.
     */
    override fun refresh() {
        loadMoreJob?.cancel()
        viewModelScope.launch {
            mutableRefreshing.value = true
            query = ""
            loadedAgents.clear()
            fetchAgents(true)
        }
    }

    /**
     * Keeps its job so that search and refresh can cancel it.
     */
    override fun clearCache() {
        loadMoreJob = viewModelScope.launch {
            loadMoreAgents()
        }
    }

    /**
     * Only the latest search runs: the earlier search and any page load are cancelled, and the
     * query is trimmed before use.
     */
    override fun search(query : String) {
        searchJob?.cancel()
        loadMoreJob?.cancel()
        searchJob = viewModelScope.launch {
            searchAgents(query.trim())
        }
    }

    companion object {
        /**
         * Used as the request's type value and as the threshold for deciding whether more pages
         * exist.
         */
        const val DEFAULT_PAGE_SIZE : Int = 25
    }

}
