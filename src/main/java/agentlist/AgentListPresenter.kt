/*
 * Drives an agent picker: it tracks which agent ids are selected, loads and searches agent lists
 * through injected use cases, and pushes the results into the fragment's view model
 * (primarySelection, secondarySelection, agentItems, trailingItems). initialize starts a chain:
 * refreshSelectedAgent, then fetchAgentById, then loadSelectedAgents, then loadAgents; a failure
 * at most steps still falls through to the next one. A list load that fails on the database, or
 * returns nothing while no primary selection exists, calls startSync, which reloads with refresh
 * set once the network is available. Every path mutates the shared filter, so searchTerm, ids,
 * count, type and flags reflect whichever call ran last.
 */
package agentlist

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import agent.usecases.AgentsListUseCase
import agent.usecases.GetAgentUseCase
import agent.usecases.ListAgentsUseCase
import agent.usecases.TicketAgentsUseCase
import agent2.Agents
import ai.result.ModuleFilter
import ai.result.Result2 as Result
import app.prefs.SessionPrefs
import app.provider.UseCaseProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.zoho.support.R
import com.zoho.support.agents.views.AgentListFragment
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AccessibilityUtils
import network.NetworkUtils
import usecase.UseCaseExecutor

/**
 * Presenter for the agent list.
 *
 * Manages agent selection (primary + secondary), search, pagination, and sync.
 */
class AgentListPresenter(
  val view: AgentListFragment,
  private val agentId: String?,
  private val useAgentsModule: Boolean,
  val filter: ModuleFilter,
  val useCaseHandler: UseCaseExecutor = UseCaseExecutor.instance,
  private val agentListUseCases: AgentProvider = AgentProvider(),
) {
  /**
   * Ids passed as filter.ids on every unsearched load; loadPage also subtracts its size from the
   * requested count. Only this class can replace the set, but its contents can change.
   */
  var selectedIds: MutableSet<String> = mutableSetOf()
    private set
  /**
   * Assignee id from SessionPrefs for this record and owner, or "0" when none is stored.
   * refreshSelectedAgent calls toLong on it, so it must hold a numeric id.
   */
  private var filterKey: String
  /**
   * Holds only the latest search coroutine; search and refresh cancel it so an older search cannot
   * overwrite trailingItems after a newer request.
   */
  private var searchJob: Job? = null

  /**
   * The view gets its presenter before anything else runs. Because selectedIds is a set, filterKey
   * and agentId produce one entry when they are equal.
   */
  init {
    view.presenter = this
    filterKey = SessionPrefs.getUserAssigneeId(
      filter.recordId.toString(), filter.ownerId.toString()) ?: "0"
    if (!useAgentsModule) {
      selectedIds.add(filterKey)
    }
    if (agentId != null) {
      selectedIds.add(agentId)
    }
  }

  fun initialize() {
    view.showError()
    view.sharedViewModel.primaryItems.value = true
    view.agentViewModel?.let { vm ->
      vm.viewModelScope.launch {
        // Resets paging before the first load; showAgents and loadPage compare result sizes
        // against filter.type.
        filter.count = 1
        filter.type = 25
        if (!TextUtils.isEmpty(filterKey)) {
          refreshSelectedAgent()
        }
      }
    }
  }

  /**
   * Clears the search term and reloads with refresh false, so a database failure here still leads
   * to startSync.
   */
  fun refresh() {
    view.showError()
    view.enableLoadMore()
    searchJob?.cancel()
    view.agentViewModel?.let { vm ->
      vm.viewModelScope.launch {
        filter.count = 1
        filter.type = 25
        filter.searchTerm = ""
        loadAgents(false)
      }
    }
  }

  fun search(searchString: String) {
    view.disableLoadMore()
    searchJob?.cancel()
    searchJob = view.agentViewModel?.let { vm ->
      vm.viewModelScope.launch {
        searchAgents(searchString)
      }
    }
  }

  /**
   * refresh is true only when called after a sync or a failed primary lookup; it decides whether
   * failures and empty results trigger another sync.
   */
  private suspend fun loadAgents(refresh: Boolean) {
    filter.searchTerm = ""
    filter.ids = selectedIds.toList()
    filter.addFlags(2)
    filter.addFlags(3)

    val requestValue = ListAgentsUseCase.RequestValue(filter, refresh)
    val result = useCaseHandler.execute(agentListUseCases.agents, requestValue)

    if (result is Result.Failure) {
      result.error.errorCode.name
      // Only a non-refresh database failure is retried through startSync. A refresh failure, or
      // any other error code, shows an empty list instead, so sync cannot loop.
      if (refresh || result.error.errorCode != ErrorResponse.ErrorCode.UNSUCCESSFUL_DB_ACTION) {
        view.setRefreshing(false)
        view.agentViewModel?.trailingItems?.value = ArrayList<Agents>()
        view.disableLoadMore()
      } else {
        startSync()
      }
      return
    }

    @Suppress("UNCHECKED_CAST")
    val response = (result as Result.Success<*>).data as ListAgentsUseCase.ResponseValue
    val list = response.agentsList
    val namesInPage: MutableList<String?> = ArrayList()
    for (agents in list) {
      namesInPage.add(agents.fullName)
    }
    // An empty page with no primary selection is treated as nothing cached yet. startSync reloads
    // with refresh true, which cannot reach this branch again.
    if (!refresh && list.isEmpty() && view.agentViewModel?.primarySelection?.value == null) {
      startSync()
      return
    }
    if (!refresh) {
      showAgents(list)
      return
    }

    view.setRefreshing(false)
    // After a refresh, if agentId is set but no secondary selection exists yet, the list is shown
    // only after fetchAgentById runs its chain, which ends in loadAgents(false).
    if (TextUtils.isEmpty(agentId)) {
      showAgents(list)
    } else if (view.agentViewModel?.secondarySelection?.value != null) {
      showAgents(list)
    } else {
      fetchAgentById()
    }
  }

  /**
   * Loads the filterKey and agentId agents through freqAgents, adds their ids to selectedIds and
   * stores them as agentItems. Success and failure both end in loadAgents(false).
   */
  private suspend fun loadSelectedAgents() {
    val agentFilter = ModuleFilter(
      recordId = filter.recordId,
      modifiedAt = 0,
      ownerId = filter.ownerId,
      module = if (useAgentsModule) Module.AGENTS else filter.module
    )
    // For example, filterKey "7" and agentId "12" give ids ["7", "12"]; a null or empty agentId
    // gives ["7"].
    val idsToLoad = if (TextUtils.isEmpty(agentId)) ArrayList(listOf(filterKey))
    else ArrayList(listOf(filterKey, agentId!!))
    agentFilter.ids = idsToLoad
    agentFilter.type = 10

    val request = TicketAgentsUseCase.RequestValue(agentFilter, false)
    val result = useCaseHandler.execute(agentListUseCases.freqAgents, request)

    if (result is Result.Failure) {
      result.error.message
      view.agentViewModel?.agentItems?.value = ArrayList()
      loadAgents(false)
      return
    }

    @Suppress("UNCHECKED_CAST")
    val response = (result as Result.Success<*>).data as TicketAgentsUseCase.ResponseValue
    val agents: List<Agents> = response.agentsList
    val agentNames: MutableList<String?> = ArrayList()
    for (ag in agents) {
      agentNames.add(ag.fullName)
    }
    agentNames.toString()
    val agentIds: MutableList<String> = ArrayList()
    for (ag in agents) {
      agentIds.add(ag.agentId.toString())
    }
    selectedIds.addAll(agentIds)
    view.agentViewModel?.agentItems?.value = agents.toMutableList()
    loadAgents(false)
  }

  /**
   * Resolves filterKey into primarySelection. On failure, filterKey is removed from selectedIds
   * only after loadAgents(true) returns, so that load still sends it in filter.ids.
   */
  private suspend fun refreshSelectedAgent() {
    val agentFilter = ModuleFilter(
      recordId = filter.recordId,
      modifiedAt = 0,
      ownerId = filter.ownerId,
      module = Module.AGENTS
    )
    agentFilter.entityId = filterKey.toLong()

    val useCase = UseCaseProvider.Factory.provideGetAgent()
    val request = GetAgentUseCase.RequestValue(agentFilter, false)
    val result = useCaseHandler.execute(useCase, request)

    if (result is Result.Failure) {
      result.error.errorCode.name
      loadAgents(true)
      selectedIds.remove(filterKey)
      return
    }

    @Suppress("UNCHECKED_CAST")
    val response = (result as Result.Success<*>).data as GetAgentUseCase.ResponseValue
    view.agentViewModel?.primarySelection?.value = response.agent

    // A distinct agentId is fetched separately as the secondary selection. When it equals
    // filterKey, the agent already fetched is reused and no second lookup is made.
    if (!TextUtils.isEmpty(agentId) && filterKey != agentId) {
      fetchAgentById()
    } else {
      if (agentId == filterKey) {
        view.agentViewModel?.secondarySelection?.value = response.agent
      }
      loadSelectedAgents()
    }
  }

  /**
   * Callers reach this only after checking that agentId is non-empty. The agent use case loads
   * agentId into secondarySelection, and loadSelectedAgents runs whether or not that succeeds.
   */
  private suspend fun fetchAgentById() {
    val agentFilter = ModuleFilter(
      recordId = filter.recordId,
      modifiedAt = 0,
      ownerId = filter.ownerId,
      module = Module.AGENTS
    )
    agentFilter.entityId = agentId!!.toLong()

    val request = GetAgentUseCase.RequestValue(agentFilter, false)
    val result = useCaseHandler.execute(agentListUseCases.agent, request)

    if (result is Result.Failure) {
      result.error.message
      loadSelectedAgents()
      return
    }

    @Suppress("UNCHECKED_CAST")
    val response = (result as Result.Success<*>).data as GetAgentUseCase.ResponseValue
    view.agentViewModel?.secondarySelection?.value = response.agent
    loadSelectedAgents()
  }

  /**
   * Searches without pinning: flag 2 is cleared and filter.ids is left as it was. The results
   * replace trailingItems and the list scrolls to the top; a failure empties the list.
   */
  private suspend fun searchAgents(searchTerm: String) {
    filter.searchTerm = searchTerm
    filter.clearFlags(2)

    val request = ListAgentsUseCase.RequestValue(filter, false)
    val result = useCaseHandler.execute(agentListUseCases.agents, request)

    if (result is Result.Failure) {
      result.error.errorCode.name
      view.agentViewModel?.trailingItems?.value = ArrayList<Agents>()
    } else {
      @Suppress("UNCHECKED_CAST")
      val response = (result as Result.Success<*>).data as ListAgentsUseCase.ResponseValue
      val list = response.agentsList
      val agentNames: MutableList<String?> = ArrayList()
      for (ag in list) {
        agentNames.add(ag.fullName)
      }
      view.scrollListToTop()
      view.agentViewModel?.trailingItems?.value = list.toMutableList()
    }
  }

  private fun showAgents(list: List<Agents>) {
    // For example, if 24 agents come back while filter.type is 25, load-more turns off; in the
    // agents module it is always off.
    if (list.size < filter.type || useAgentsModule) {
      view.disableLoadMore()
    }
    // In the agents module the filterKey agent is removed from trailingItems because it already
    // sits in primarySelection; if it is missing from the page, primarySelection is cleared.
    if (useAgentsModule) {
      val values: MutableList<Agents> = list.toMutableList()
      val selected = values.find { it.agentId.toString() == filterKey }
      if (selected != null) {
        values.remove(selected)
      } else {
        view.agentViewModel?.primarySelection?.value = null
      }
      view.agentViewModel?.trailingItems?.value = values
    } else {
      view.agentViewModel?.trailingItems?.value = list.toMutableList()
    }
  }

  /**
   * Shows the refresh spinner and announces the sync for accessibility. When online, it resets
   * paging and loads with refresh true. When offline, it announces the error, shows a snackbar,
   * stops the spinner, turns off load-more and calls the view model's refresh.
   */
  fun startSync() {
    view.setRefreshing(true)
    view.enableLoadMore()
    view.agentViewModel?.let { vm ->
      vm.viewModelScope.launch {
        val context = view.requireContext()
        val announcement = context.getString(R.string.talkback_syncing_started,
          context.getString(R.string.agentlist_title))
        AccessibilityUtils.announce(context, announcement)

        if (NetworkUtils.isNetworkAvailable()) {
          filter.count = 1
          filter.type = 25
          loadAgents(true)
        } else {
          val errorAnnouncement = context.getString(R.string.talkback_syncing_error,
            context.getString(R.string.agentlist_title))
          AccessibilityUtils.announce(context, errorAnnouncement)
          view.showSnackbar(R.string.common_unable_to_sync_no_network)
          view.setRefreshing(false)
          view.disableLoadMore()
          view.agentViewModel?.refresh()
        }
      }
    }
  }

  /**
   * Runs the sync use case for the agents module. The list reloads only when the returned agents
   * are non-empty; failures change nothing on screen.
   */
  fun syncAgents() {
    view.agentViewModel?.let { vm ->
      vm.viewModelScope.launch {
        val agentsFilter = ModuleFilter(
          recordId = filter.recordId,
          modifiedAt = 0,
          ownerId = filter.ownerId,
          module = Module.AGENTS
        )
        val localeUseCase = UseCaseProvider.Factory.provideSyncAgents()
        val localeRequest = AgentsListUseCase.RequestValue(agentsFilter)
        val result = useCaseHandler.execute(localeUseCase, localeRequest)

        if (result is Result.Failure) {
          result.error.errorCode.name
        } else {
          @Suppress("UNCHECKED_CAST")
          val response = (result as Result.Success<*>).data as AgentsListUseCase.ResponseValue
          response.agents
          if (!response.agents.isEmpty()) {
            loadAgents(false)
          }
        }
      }
    }
  }

  /**
   * page is used as the request count. Unsearched pages subtract the pinned ids, so page 25 with 2
   * selected ids requests 23; searched pages use page unchanged.
   */
  fun loadPage(page: Int) {
    view.agentViewModel?.let { vm ->
      vm.viewModelScope.launch {
        if (filter.searchTerm.length == 0) {
          filter.count = page - selectedIds.size
          filter.ids = selectedIds.toList()
          filter.addFlags(2)
        } else {
          filter.count = page
          filter.clearFlags(2)
        }
        filter.type = 25
        val request = ListAgentsUseCase.RequestValue(filter, false)
        val result = useCaseHandler.execute(agentListUseCases.agents, request)

        if (result is Result.Failure) {
          result.error.errorCode.name
          view.disableLoadMore()
        } else {
          @Suppress("UNCHECKED_CAST")
          val response = (result as Result.Success<*>).data as ListAgentsUseCase.ResponseValue
          val list = response.agentsList
          val names: MutableList<String?> = ArrayList()
          for (ag in list) {
            names.add(ag.fullName)
          }
          // A page shorter than filter.type, which was just set to 25, turns off load-more before
          // the items reach view.setItems.
          if (list.size < filter.type || list.isEmpty()) {
            view.disableLoadMore()
          }
          view.setItems(list)
        }
      }
    }
  }

}
