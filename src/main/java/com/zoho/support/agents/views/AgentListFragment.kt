/*
 * Shows a refreshable, paged list of agents and lets the user pick or open them. onCreateView
 * reads the arguments, builds the adapter, the module filter and AgentListPresenter, then observes
 * LiveData: AssigneeListViewModel.trailingItems fills the adapter, and the shared
 * AssignedItemsViewModel.recentItems switches the presenter between search and refresh. Adapter
 * callbacks send clicks through AgentListCommunicator, mirror selections into the activity-scoped
 * shared view model and forward load-more requests to the presenter. agentListCommunicator is only
 * assigned in newInstance, and clicks and refreshes use it.
 */
package com.zoho.support.agents.views

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import agentlist.AgentListPresenter
import agents.list.AgentListAdapter
import com.zoho.support.R
import com.zoho.support.ToolbarFragment
import com.zoho.support.assign.views.AssignTabsFragment
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AccessibilityUtils
import com.zoho.support.util.AppUtils
import app.databinding.AgentListBinding
import agent2.Agents
import ai.result.ModuleFilter
import app.assigned.AssignedItemsViewModel
import agents.viewmodel.AssigneeListViewModel
import analytics.Analytics
import callbacks.AgentListCallbacks
import loadmore.LoadMoreAdapter
import app.observer.AgentListObserver
import com.google.android.material.snackbar.Snackbar

/**
 * The Fragment to display the list of Agents.
 */
class AgentListFragment :
        ToolbarFragment(),
        AgentListCallbacks<AgentListPresenter, AssigneeListViewModel>,
        LoadMoreAdapter.LoadMoreItemsListener,
        AgentListAdapter.AgentSelectionListener,
        AgentListObserver {

    /**
     * Host callbacks; refreshAgents also calls clearSelection, which this interface inherits from
     * AssignCommunicator.
     */
    interface AgentListCommunicator : AssignTabsFragment.AssignCommunicator {
        fun selectAgent(agent: Agents)
        fun openAgentDetails(agent: Agents, teamId: String, teamName: String)
    }

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws, which is why several methods check isAdded first.
     */
    private var _binding: AgentListBinding? = null

    private val binding: AgentListBinding
        get() = _binding!!

    override lateinit var presenter: AgentListPresenter

    var agentViewModel: AssigneeListViewModel? = null
    /**
     * Lets AgentListCallbacks read and write the same view model that this fragment stores in
     * agentViewModel.
     */
    override var viewModel: AssigneeListViewModel?
        get() = agentViewModel
        set(value) { agentViewModel = value }
    /**
     * Scoped to the activity, so selected agents, the search query in recentItems and primaryItems
     * are shared with other fragments of that activity.
     */
    lateinit var sharedViewModel: AssignedItemsViewModel

    lateinit var mAdapter: AgentListAdapter

    lateinit var agentListCommunicator: AgentListCommunicator

    /**
     * These fields are filled from the arguments in onCreateView; allowedSelectionCount defaults
     * to 0, so canSelectMore is false for any non-negative count unless a limit is passed.
     */
    private var teamId: String? = null
    private var teamName: String? = null
    private var isFromAssignTab = false

    private var isTeamAgents = false
    private var isMultiSelect = false
    private var allowedSelectionCount = 0

    companion object {

        /**
         * Creates a new AgentListFragment with the given arguments and communicator.
         */
        fun newInstance(bundle: Bundle?, agentListCommunicator: AgentListCommunicator): AgentListFragment = AgentListFragment().apply {

            arguments = bundle
            this.agentListCommunicator = agentListCommunicator

        }
    }

    /**
     * Team lists with a team id open agent details, passing an empty name when teamName is null;
     * otherwise the analytics event fires only when the agent is already in agentItems, and the
     * agent is then selected.
     */
    override fun onAgentClick(agent: Agents) {
        if (isTeamAgents && teamId != null) {
            agentListCommunicator.openAgentDetails(agent, teamId!!, teamName ?: "")
        } else {
            agentViewModel?.agentItems?.value?.takeIf { it.contains(agent) }?.let {
                Analytics.log(1121)
            }
            agentListCommunicator.selectAgent(agent)
        }
    }

    /**
     * This method is used to scroll the list to its top.
     */
    fun scrollListToTop() {
        if (isAdded) {
            binding.recyclerView.scrollToPosition(0)
        }
    }

    fun setItems(items: List<Agents>) {
        mAdapter.setItems(items)
    }

    /**
     * Backs pull-to-refresh and refreshFromTop; the smooth scroll starts before the sync so the
     * user sees the list from its first row.
     */
    private fun scrollToTopAndRefresh() {
        binding.recyclerView.smoothScrollToPosition(0)
        refreshAgents()
    }

    /**
     * Clears the host's selection, hides the empty view and shows the spinner before
     * presenter.startSync, so an old empty state is not shown during the sync.
     */
    private fun refreshAgents() {
        agentListCommunicator.clearSelection()
        binding.emptyView.visibility = View.GONE
        setRefreshing(true)
        presenter.startSync()
    }

    /**
     * Shows the given message in a snackbar.
     */
    fun showSnackbar(message: Int) {
        if (context != null && isAdded) {
            AppUtils.showSnackbar(binding.root, context?.getString(message), Snackbar.LENGTH_LONG)
        }
    }

    /**
     * This method enables the auto-load more items when the list is scrolled.
     */
    fun enableLoadMore() {
        mAdapter.setLoadMoreEnabled(true)
    }

    /**
     * This method disables the auto-load more items when the list is scrolled.
     */
    fun disableLoadMore() {
        if (isAdded) {
            mAdapter.setLoadMoreEnabled(false)
        }
    }

    /**
     * This method sets or resets the pull-to-refresh state of the UI.
     */
    fun setRefreshing(show: Boolean) {
        if (isAdded) {
            binding.refreshLayout.isRefreshing = show
            // Freezing layout while refreshing stops the list from relayouting mid-sync;
            // setRefreshing(false) releases it.
            binding.recyclerView.suppressLayout(show)
        }
    }

    /**
     * Hides the list and the empty view and shows the loading shimmer.
     */
    fun showError() {
        binding.emptyView.visibility = View.GONE
        binding.recyclerView.visibility = View.GONE
        binding.refreshLayout.isRefreshing = false
        binding.loadingShimmer.visibility = View.VISIBLE
        binding.loadingShimmer.startShimmer()
    }

    /**
     * This method hides the loading shimmer and displays the list
     */
    private fun showAgentList() {
        binding.recyclerView.scrollToPosition(0)
        binding.recyclerView.visibility = View.VISIBLE
        binding.loadingShimmer.stopShimmer()
        binding.loadingShimmer.visibility = View.GONE
    }

    /**
     * This method hides the loading shimmer and displays the list when the first load
     * of the agent list is completed
     */
    override fun onLoadMore() {
        // Acts only once, on the first load: when the adapter has items and the shimmer is still
        // visible, it swaps to the list and posts false to primaryItems; later calls leave the UI
        // as it is.
        if (mAdapter.itemCount > 0 && binding.loadingShimmer.visibility == View.VISIBLE) {
            showAgentList()
            sharedViewModel.primaryItems.postValue(false)

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment-scoped model holds this list's data, while the activity-scoped one keeps
        // selections across fragments.
        agentViewModel = ViewModelProvider(this)[AssigneeListViewModel::class.java]
        sharedViewModel = ViewModelProvider(requireActivity())[AssignedItemsViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AgentListBinding.inflate(inflater, container, false)

        // Initialization of Presenter and Adapter
        val args = requireArguments()
        // orgId is required: the !! and the later toLong throw if it is missing or not numeric;
        // departmentId falls back to "0".
        val onDemandAppId = args.getString("orgId")!!
        val departmentId = args.getString("departmentId")?: "0"
        val module = args.getSerializable("module") as Module
        val ticketId = args.getString("assigneeId")
        teamId = args.getString("teamId")
        teamName = args.getString("teamName")
        isTeamAgents = args.getBoolean("isTeamAgents", false)
        isFromAssignTab = args.getBoolean("isFromAssignTab", false)
        isMultiSelect = args.getBoolean("isMultiSelect", false)
        allowedSelectionCount = args.getInt("allowedNumberOfSelection", 0)
        val selectedAgentList = args.getParcelableArrayList<Agents>("selectedAgentList")

        mAdapter = AgentListAdapter(binding.recyclerView, LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false), this, isMultiSelect, this)

        if (selectedAgentList != null) {
            // Pre-selected agents get their ids marked in the adapter so their rows render as
            // selected, and the list is posted to the shared model.
            mAdapter.selectedIds.addAll(selectedAgentList.map { it.agentId })
            sharedViewModel.agents.postValue(selectedAgentList)
        }

        // The team id is used only for team lists, where teamId!! needs it to be present; other
        // lists pass 0.
        val moduleFilter = ModuleFilter(onDemandAppId.toLong(),
                if (isTeamAgents) teamId!!.toLong() else 0,
                departmentId.toLong(),
                module
        )

        // The id is dropped when ticketId is the string "null", or when exactly one of
        // isTeamAgents and a non-empty teamId holds. Example: isTeamAgents false with teamId "5"
        // gives null; isTeamAgents true with teamId "5" keeps ticketId; false with no teamId also
        // keeps it.
        val idToExclude = if (ticketId == "null" || ((isTeamAgents || !TextUtils.isEmpty(teamId)) && (!isTeamAgents || TextUtils.isEmpty(teamId)))) null else ticketId

        presenter = AgentListPresenter(this, idToExclude, isTeamAgents, moduleFilter)

        // On first creation the presenter initializes, and only non-team lists sync at once. After
        // recreation it instead restores selectedIds from the "excludeIds" key written in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            presenter.initialize()
            if (!isTeamAgents) {
                presenter.syncAgents()
            }
        } else {
            savedInstanceState.getStringArrayList("excludeIds")?.apply {
                presenter.selectedIds.addAll(this)
            }
        }

        binding.refreshLayout.apply {
            setColorSchemeResources(*AppUtils.getDefaultColorPalette())
            setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_background)
            setOnRefreshListener { scrollToTopAndRefresh() }
        }

        mAdapter.setEmptyView(binding.emptyView)
        binding.emptyView.setPrimaryTextAppearance(com.zoho.flux.R.style.typography_android_heading_small)
        binding.emptyView.setPrimaryTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_primary))
        binding.emptyView.setRefreshOnClickListener { refreshAgents() }
        // Each emission rebuilds the adapter contents. With no search query, search mode is exited
        // and the buildItems() entries are put at the top. After recreation those entries are
        // first removed so they are not duplicated, and the saved load-more flag is restored.
        agentViewModel?.trailingItems?.observe(viewLifecycleOwner) { value ->
            @Suppress("UNCHECKED_CAST")
            val items = (value as List<Any>).toMutableList()
            AccessibilityUtils.announce(requireContext(), requireContext().getString(R.string.talkback_syncing_completed, requireContext().getString(R.string.agentlist_title)))
            // True when recentItems is null or empty, i.e. no active search.
            if (sharedViewModel.recentItems.value?.isEmpty() != false) {
                mAdapter.exitSearchMode()
                if (savedInstanceState == null) {
                    agentViewModel?.buildItems()?.let { items.addAll(0, it) }
                } else {
                    mAdapter.setLoadMoreEnabled(savedInstanceState.getBoolean("loadMore", true))
                    agentViewModel?.buildItems()?.let {
                        items.removeAll(it)
                        items.addAll(0, it)
                    }
                }
            } else {
                mAdapter.enterSearchMode()
            }
            mAdapter.setItems(items)
        }

        // Keeps the adapter's highlighted agent in step with the view model's secondary selection,
        // including null.
        agentViewModel?.secondarySelection?.observe(viewLifecycleOwner) {
            mAdapter.selectedAgent = it as Agents?
        }

        // A non-empty query runs a presenter search; an empty or null one reloads the full list
        // through refresh.
        sharedViewModel.recentItems.observe(viewLifecycleOwner) {
            if (!it.isNullOrEmpty()) {
                presenter.search(it)
            } else {
                presenter.refresh()
            }
        }

        return binding.root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the destroyed view hierarchy is not kept alive by the
        // fragment.
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The spinner is stopped before saving, then the load-more flag and the presenter's
        // selectedIds are stored under the keys that onCreateView and the trailingItems observer
        // read back.
        _binding?.refreshLayout?.let { if (it.isRefreshing) it.isRefreshing = false }
        outState.putBoolean("loadMore", mAdapter.isLoadMoreEnabled())
        outState.putStringArrayList("excludeIds", ArrayList(presenter.selectedIds))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Outside the assign tab, the list and shimmer get left and right padding for system bars
        // and display cutouts, with vertical padding kept at 0; the insets are returned unchanged
        // so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, windowInsets ->
            if (!this.isFromAssignTab) {
                windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()).also {
                    binding.refreshLayout.setPadding(it.left, 0, it.right, 0)
                    binding.loadingShimmer.setPadding(it.left, 0, it.right, 0)
                }
            }
            windowInsets
        }
    }

    override fun onNavigationClick(view: View) {

    }

    /**
     * Compares the shared model's total selected count with the limit from the arguments; for
     * example a limit of 3 with 3 agents selected returns false.
     */
    override fun canSelectMore(): Boolean {
        return sharedViewModel.getTotalCount() < allowedSelectionCount
    }

    override fun refreshFromTop() {
        scrollToTopAndRefresh()
    }

    /**
     * Overload from LoadMoreItemsListener; the adapter supplies the item count, which the
     * presenter uses to load the next page.
     */
    override fun onLoadMore(count: Int) {
        presenter.loadPage(count)
    }

    /**
     * Mirrors each adapter checkbox change into the shared model, so the total seen by
     * canSelectMore includes agents picked in this list.
     */
    override fun onAgentSelected(agent: Agents, isSelected: Boolean) {
        if (isSelected) {
            sharedViewModel.addAgent(agent)
        } else {
            sharedViewModel.removeAgent(agent)
        }
        sharedViewModel.getTotalCount()
    }
}
