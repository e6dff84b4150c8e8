/*
 * Shows a paged history list for one ticket, contact or account. It switches the RecyclerView
 * between a local HistoryAdapter fed from the view model's archivedPagingData and a remote
 * HistoryAdapter fed from its pagingData; each page is mapped through a HistoryItemMapper.
 * loadHistory picks the source from sortByAscending and ViewUtils.isFeatureEnabled(). One-shot
 * load-state listeners then attach the matching adapter and its sticky-header decoration. Filter
 * and picklist choices write into the shared FilterViewModel and call refreshHistory. While
 * scrollState from onPageChanged is nonzero, error and adapter-swap work is only flagged, and
 * onRefresh replays it later. The private classes at the end map JSON paging flows to list items.
 */
package app.flow

import app.listener2.HistoryAdapter
import app.listener2.StickyHeaderDecoration
import app.listener2.HistoryLoadStateAdapter
import analytics.Analytics
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.map
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.blueprint2.HistoryTitleProvider as HistoryTitleProviderForBlueprint
import app.callbacks2.AbstractProgressCallback
import app.ticket.timeline.TicketActionListener
import com.google.android.material.appbar.AppBarLayout
import com.zoho.support.R
import com.zoho.support.ToolbarFragment
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.StringUtil
import com.zoho.support.view.DetailViewActivity
import com.zoho.evvevel.resources.FontManager
import app.util.ViewUtils
import parsing.SectionParser
import parsing.JsonFieldParser
import app.databinding.FragmentHistoryBinding
import app.module.ModuleProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.history.text.HistoryItemMapper
import historyui.HistoryEvents
import historyui.HistoryListModel
import historyui.HistoryFilterOption
import historyui.HistoryPicklistOption
import app.history3.HistoryTitleProvider as HistoryTitleProviderForModule
import app.list.MarketplaceNavigator
import androidx.paging.CombinedLoadStates
import app.ticket.history.ActionHistoryFormatter
import app.ticket.history.HistoryTextFormatter
import app.ticket.history.EventTimeFormatter
import app.ticket.history.HistoryMessageFormatter
import app.ticket.history.ActionDetailFormatter
import app.sync.ticket.TicketSyncRepository
import app.department.TextSelectionPrefs
import history.ActionTitleSource
import history.HistoryFilterSource
import androidx.paging.PagingData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject
import organization.PortalCache

class HistoryFragment :
    ToolbarFragment(),
    DisplayState,
    TicketActionListener {

    /**
     * Scoped to the hosting activity, so filter choices, paging flows, the load flag and saved
     * scroll bounds outlive this fragment's view and are seen by anything else sharing the
     * activity's FilterViewModel.
     */
    private val viewModel: FilterViewModel by activityViewModels()

    /**
     * Collector of the local adapter's load states. It is cancelled once the remote adapter has
     * been attached, so a later local NotLoading no longer calls showHistoryContent.
     */
    private var localLoadStateJob: Job? = null
    /**
     * Header decorations for the two adapters. The remote swap removes the local one before adding
     * the remote one, so at most one of them is attached after a swap.
     */
    private var localAdapterWrapper: StickyHeaderDecoration? = null
    private var remoteAdapterWrapper: StickyHeaderDecoration? = null
    /**
     * Filled in onCreate through a string template, so an absent argument becomes the four-letter
     * text "null" rather than an empty string. The same holds for the three fields below.
     */
    private var portalId: String = ""
    private var departmentId: String = ""
    private var caseId: String = ""
    private var customViewName: String = ""
    /**
     * Defaults to TICKETS, and onCreate also maps any unrecognised module argument to TICKETS.
     */
    private var module: Module = Module.TICKETS
    /**
     * Cached badge icon from createFilterIcon. onCreateView builds it and updateFilterIcon shows
     * it when a filter is active.
     */
    private var filterIcon: Drawable? = null
    /**
     * Written by setVisible and only read back by isLocked.
     */
    private var isFragmentLocked = false
    /**
     * Written by setHighlighted. When true, loadHistory scrolls and refreshes instead of
     * rebuilding the mappers.
     */
    private var shouldRefreshOnLoad = false
    /**
     * The value last passed to loadHistory, reported by isHighlighted.
     */
    private var isLoadRequested = false
    /**
     * Set when the remote load fails with NOT_FOUND, and cleared whenever an adapter is attached
     * to the list.
     */
    private var isEmptyShown = false
    /**
     * The filter sheet currently shown. It is set back to null when the sheet posts its result, so
     * the next tap on the filter button creates a fresh sheet.
     */
    private var filterDialog: HistoryFilterSheet? = null
    /**
     * Once any filter has been applied, this stays true, so a later "None" result from the sheet
     * is still processed by onFilterPicked.
     */
    private var isFilterApplying = false
    private var isPendingReload = false
    /**
     * Set when a NotLoading result arrives mid-scroll; onRefresh then calls showHistoryContent.
     */
    private var isRebindPending = false
    /**
     * Set together with pendingAction when a remote error arrives mid-scroll; onRefresh then runs
     * handleLoadState with the saved states.
     */
    private var isAdapterRebindPending = false
    /**
     * Set when the remote adapter finished its first load mid-scroll; onRefresh then performs the
     * adapter and decoration swap.
     */
    private var isAdapterResetPending = false
    /**
     * The remote CombinedLoadStates saved for onRefresh. handleLoadState casts its refresh state
     * to LoadState.Error, so it must only hold error states.
     */
    private var pendingAction: CombinedLoadStates? = null
    /**
     * Last state passed to onPageChanged. Zero is the only value at which UI swaps run
     * immediately; any other value defers them.
     */
    private var scrollState: Float = 0F
    /**
     * Coroutine that turns the swipe spinner on for a remote Loading state. It is cancelled on
     * Error or NotLoading in case it has not run yet.
     */
    private var loadingJob: Job? = null
    /**
     * Action titles filled by the title provider in onCreate and handed to the history text
     * formatters in createPresenter.
     */
    private var localizedStrings: HashMap<String, String> = HashMap()
    private var binding: FragmentHistoryBinding? = null
    private var hasInitialFilter = false
    /**
     * Time renderers: the primary one backs the local mapper and the secondary one backs
     * remoteFormatter. refreshHistory resets both before reloading.
     */
    private var primaryRenderer: SectionParser? = null
    private var secondaryRenderer: SectionParser? = null
    /**
     * True while any of the remote adapter's refresh, append or prepend states is Loading.
     * refreshHistory skips a reload while it is true, unless exactly one filter change is queued.
     */
    private var isLoadingAny = false
    /**
     * Set by filter and picklist choices and cleared by refreshHistory once a reload has been
     * handled.
     */
    private var isRefreshRequested = false
    private var remoteAdapter: HistoryAdapter? = null
    /**
     * Not private, because RetryLoadFlow submits pages into it from outside the class.
     */
    var localAdapter: HistoryAdapter? = null
    /**
     * Mapper for remote pages. It is built by loadHistory or initHistoryAdapters, so refresh paths
     * check it for null before re-collecting.
     */
    private var remoteFormatter: HistoryItemMapper? = null
    private var ticketHistoryPresenter: ActionDetailFormatter? = null
    /**
     * Filter sheet options and picklist options, both loaded in onCreate. pickListOptions stays
     * null when the portal id cannot be parsed as a number.
     */
    private var filterOptions: ArrayList<HistoryFilterOption>? = null
    private var pickListOptions: ArrayList<HistoryPicklistOption>? = null
    /**
     * Queue of picklist api values and queue of filter (searchKeyword, query) pairs. Each choice
     * appends one entry. When a load settles and more than one entry is queued, only the last is
     * kept and the history is refreshed again.
     */
    private var appliedFilterKeys: MutableList<String> = ArrayList()
    private var appliedFilters: MutableList<Pair<String, String>> = ArrayList()
    /**
     * Set on a remote Loading or Error state and consumed by the next NotLoading, so the queue
     * trimming there runs once per completed load.
     */
    private var isHistoryLoaded = false
    /**
     * Analytics ids read from the arguments. Bundle.getInt yields 0 for a missing key, so after
     * onCreate these are non-null whenever arguments exist.
     */
    private var clearFilterId: Int? = null
    private var closeFilterId: Int? = null
    private var searchFilterId: Int? = null
    private var historyPicklistId: Int? = null
    private var historyFilterId: Int? = null
    /**
     * Delayed job that hides the vertical scrollbar. It is shared by the scroll listener and
     * scheduleScrollbarHide, and each cancels the other's pending hide.
     */
    private var scrollbarJob: Job? = null
    /**
     * Set by markPending and cleared by scheduleScrollbarHide, which flashes the scrollbar once
     * for each request.
     */
    private var isScrollbarPending = false

    /**
     * Returns the value last passed to loadHistory. setHighlighted writes a different flag,
     * shouldRefreshOnLoad.
     */
    override fun isHighlighted(): Boolean = isLoadRequested

    fun isLocked(): Boolean {
        return isFragmentLocked
    }

    override fun setVisible(value: Boolean) {
        isFragmentLocked = value
    }

    override fun setHighlighted(value: Boolean) {
        shouldRefreshOnLoad = value
    }

    /**
     * Entry point for the host: forwards straight to loadHistory.
     */
    override fun setState(value: Boolean, isScreenRotated: Boolean) {
        loadHistory(value, isScreenRotated)
    }

    override fun onNavigationClick(view: View) {}

    /**
     * Chooses how to load. The first requested load fetches portal data, and the callback builds
     * both adapters. A pending highlight triggers a scroll-and-refresh. A rotation or custom
     * filter rebuilds the mappers and starts collecting. Any other call only records the flag.
     */
    fun loadHistory(value: Boolean, isScreenRotated: Boolean) {
        if (context == null) {
            return
        }
        isLoadRequested = value
        // Runs when the portal request finishes. It does nothing if the fragment is detached or
        // onCreateView has not yet created the adapters.
        val callback = object : AbstractProgressCallback() {
            override fun onResult(result: Any?) {
                super.onResult(result)
                if (this@HistoryFragment.context != null && remoteAdapter != null) {
                    // The result is stored as the filter map, or null, before initHistoryAdapters
                    // builds the presenter that reads it.
                    viewModel.filterMap = result as HashMap<String, PortalCache>?
                    initHistoryAdapters(
                        viewModel.filterMap,
                        viewModel,
                        remoteAdapter!!,
                        localAdapter!!,
                        false
                    )
                }
            }
        }

        // isLoaded is flipped before the request is sent, so any later call skips this branch; the
        // adapters are then built only from the callback.
        if (value && !viewModel.isLoaded) {
            viewModel.isLoaded = true
            ViewUtils.launchRequest(lifecycleScope, portalId, callback)
            return
        }

        // Also turns the spinner on when the feature check passes, because smoothScrollNearby does
        // that.
        if (shouldRefreshOnLoad) {
            smoothScrollNearby()
            refreshHistory(binding!!)
            return
        }
        // Rebuilds both renderers and the remote mapper, because the previous ones belong to the
        // old view.
        if (isScreenRotated || viewModel.isCustomFilter) {
            primaryRenderer = EventTimeFormatter(requireContext())
            secondaryRenderer = EventTimeFormatter(requireContext())
            val historyPresenter = createPresenter()
            remoteFormatter = HistoryItemMapper(
                secondaryRenderer!!,
                historyPresenter,
                requireContext().getString(R.string.common_today)
            )
            // When ViewUtils.isFeatureEnabled() is true, the remote flow is collected whatever the
            // sort flag says. When it is false and sortByAscending is true, pagingData is first
            // copied into archivedPagingData; in every other case the local archive is loaded as
            // it is.
            if (viewModel.sortByAscending == true && ViewUtils.isFeatureEnabled()) {
                collectHistory(viewModel, remoteFormatter!!, remoteAdapter!!)
            } else if (viewModel.sortByAscending == true && !ViewUtils.isFeatureEnabled()) {
                // The local adapter then shows what the remote flow would have shown.
                viewModel.archivedPagingData = viewModel.pagingData
                loadHistoryLocally(historyPresenter)
            } else if (viewModel.sortByAscending != true && ViewUtils.isFeatureEnabled()) {
                collectHistory(viewModel, remoteFormatter!!, remoteAdapter!!)
            } else {
                loadHistoryLocally(historyPresenter)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reads the launch arguments written by newInstance.
        arguments?.let {
            portalId = "${it.getString(PORTAL_ID)}"
            departmentId = "${it.getString(DEPARTMENT_ID)}"
            caseId = "${it.getString(CASE_ID)}"
            customViewName = "${it.getString(CUSTOM_VIEW_NAME)}"
            // Example: "CONTACTS" maps to Module.CONTACTS, while null or "LEADS" falls through to
            // TICKETS.
            module = when (it.getString(MODULE)) {
                MODULE_CONTACTS -> Module.CONTACTS
                MODULE_TICKETS -> Module.TICKETS
                MODULE_ACCOUNTS -> Module.ACCOUNTS
                else -> Module.TICKETS
            }
            clearFilterId = it.getInt(HISTORY_CLEAR_FILTER)
            closeFilterId = it.getInt(CLOSE_FILTER)
            searchFilterId = it.getInt(SEARCH_FILTER)
            historyPicklistId = it.getInt(HISTORY_PICKLIST)
            historyFilterId = it.getInt(HISTORY_FILTER)
        }

        // Tickets use one blueprint provider for both action titles and filters. Other modules use
        // the module provider.
        val titleProvider: ActionTitleSource
        var titleRecyclerViewProvider: HistoryFilterSource
        when (module) {
            Module.TICKETS -> {
                val provider = HistoryTitleProviderForBlueprint(requireContext())
                titleProvider = provider
                titleRecyclerViewProvider = provider
            }
            else -> {
                val provider = HistoryTitleProviderForModule(requireContext())
                titleProvider = provider
                titleRecyclerViewProvider = provider
            }
        }

        // Contacts and accounts get a second, separate HistoryTitleProviderForModule instance as
        // their filter source.
        when (module) {
            Module.CONTACTS, Module.ACCOUNTS -> {
                titleRecyclerViewProvider = HistoryTitleProviderForModule(requireContext())
            }
            else -> {}
        }

        // Adds this module's action titles to localizedStrings, which createPresenter later passes
        // to the formatters.
        localizedStrings = titleProvider.buildActionTitles(localizedStrings)

        filterOptions = titleRecyclerViewProvider.getHistoryFilters()
        // String.toLong throws NumberFormatException for non-numeric text, including the "null"
        // text produced when no portal id was passed, so pickListOptions then stays null.
        try {
            pickListOptions = titleRecyclerViewProvider.getFilterOptions(portalId.toLong())
        } catch (mException: Exception) {
            // No picklist options when the portal id is not numeric
        }
        // Setting isCustomFilter makes onCreateView call loadHistory(true, false) right away, and
        // makes loadHistory take its rebuild branch.
        if (arguments != null && arguments?.getBoolean(FETCH_HISTORY_WITHOUT_TAB_PRESS) == true) {
            viewModel.isCustomFilter = true
        }
    }

    @SuppressLint("DefaultLocale")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_history,
            container,
            false
        )
        // The module's repository is handed to the view model, which presumably uses it to build
        // the paging flows.
        val renderer: TicketSyncRepository = ModuleProvider.getModuleConfig(module)
        binding!!.historyRecyclerView.layoutManager = LinearLayoutManager(context)
        binding!!.historySwipeRefreshLayout.setColorSchemeResources(*ViewUtils.getSwipeRefreshColors())
        binding!!.historySwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_background)

        // The view model needs these ids before any loadHistory call, and every later load reads
        // them from there.
        viewModel.portalId = portalId
        viewModel.entityId = caseId
        viewModel.module = module
        viewModel.departmentId = departmentId
        viewModel.repository = renderer

        // Shows the vertical scrollbar only while the list moves. Once idle, it is hidden after
        // 750 ms unless scrolling starts again first.
        binding!!.historyRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        scrollbarJob?.cancel()
                        scrollbarJob = lifecycleScope.launch {
                            delay(750)
                            if (recyclerView.isVerticalScrollBarEnabled) {
                                recyclerView.isVerticalScrollBarEnabled = false
                            }
                        }
                    }
                    // Cancelling the pending hide keeps the bar visible for the whole drag or
                    // fling.
                    RecyclerView.SCROLL_STATE_DRAGGING,
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        scrollbarJob?.cancel()
                        if (!recyclerView.isVerticalScrollBarEnabled) {
                            recyclerView.isVerticalScrollBarEnabled = true
                        }
                    }
                }
            }
        })

        // The two adapters differ only in their diff callback. Both open the ticket on a lookup
        // tap and copy the id on an id tap.
        remoteAdapter = HistoryAdapter(
            diffUtilCallback = HistoryClickListener(),
            recyclerView = binding!!.historyRecyclerView,
            onTicketLookUpListener = { ticketId ->
                openTicketDetail(ticketId)
            },
            onTicketIdClickListener = { ticketId ->
                copyTicketId(ticketId)
            }
        )

        localAdapter = HistoryAdapter(
            diffUtilCallback = HistoryCopyListener(),
            recyclerView = binding!!.historyRecyclerView,
            onTicketLookUpListener = { ticketId ->
                openTicketDetail(ticketId)
            },
            onTicketIdClickListener = { ticketId ->
                copyTicketId(ticketId)
            }
        )

        // Example: refresh NotLoading with append Loading gives [false, true, false], so
        // isLoadingAny is true. Error states count as not loading.
        remoteAdapter?.addLoadStateListener { loadStates ->
            val loadingStates = mutableListOf(false, false, false)
            when (loadStates.refresh) {
                is LoadState.Error -> {}
                LoadState.Loading -> loadingStates[0] = true
                is LoadState.NotLoading -> {}
            }
            when (loadStates.append) {
                is LoadState.Error -> {}
                LoadState.Loading -> loadingStates[1] = true
                is LoadState.NotLoading -> {}
            }
            when (loadStates.prepend) {
                is LoadState.Error -> {}
                LoadState.Loading -> loadingStates[2] = true
                is LoadState.NotLoading -> {}
            }
            isLoadingAny = loadingStates.contains(true)
        }

        // Pull-to-refresh. When the feature check fails, it stops the spinner and shows a
        // no-network toast. With the ascending sort, it goes through refreshHistory. Otherwise it
        // re-collects the remote flow directly, or stops the spinner if the mapper or adapter is
        // not built yet.
        binding!!.historySwipeRefreshLayout.setOnRefreshListener {
            if (ViewUtils.isFeatureEnabled()) {
                if (viewModel.sortByAscending == true) {
                    refreshHistory(binding!!)
                    return@setOnRefreshListener
                } else if (remoteFormatter == null || remoteAdapter == null) {
                    binding!!.historySwipeRefreshLayout.isRefreshing = false
                    return@setOnRefreshListener
                }
                collectHistory(
                    viewModel = viewModel,
                    historyFormatter = remoteFormatter!!,
                    remoteAdapter = remoteAdapter!!
                )
            } else {
                binding!!.historySwipeRefreshLayout.isRefreshing = false
                ViewUtils.showToast(
                    requireContext(),
                    getString(R.string.common_no_network_connection)
                )
            }
        }

        // Drives the spinner, the error view and the filter queues from the remote adapter's
        // refresh state. Collection stops with the view lifecycle.
        remoteAdapter?.loadStateFlow?.onEach { loadStates ->
            when (loadStates.refresh) {
                is LoadState.Error -> {
                    loadingJob?.cancel()
                    isHistoryLoaded = true
                    // Example: queued filters [A, B, C] shrink to [C] and trigger another refresh
                    // with the spinner left on. A single queued filter is dropped, and an empty
                    // queue is left alone.
                    val filterCount = appliedFilters.size
                    var isShowProgressBar: Boolean
                    if (filterCount > 1) {
                        appliedFilters = mutableListOf(appliedFilters[filterCount - 1])
                        binding!!.historySwipeRefreshLayout.isRefreshing = true
                        refreshHistory(binding!!)
                        isShowProgressBar = true
                    } else {
                        if (filterCount == 1) {
                            appliedFilters = ArrayList()
                        }
                        isShowProgressBar = false
                    }
                    // Same trimming for queued picklist keys. Either queue can request another
                    // refresh, so two refreshes may start from one error.
                    val keyCount = appliedFilterKeys.size
                    if (keyCount > 1) {
                        appliedFilterKeys = mutableListOf(appliedFilterKeys[keyCount - 1])
                        binding!!.historySwipeRefreshLayout.isRefreshing = true
                        refreshHistory(binding!!)
                        isShowProgressBar = true
                    } else if (keyCount == 1) {
                        appliedFilterKeys = ArrayList()
                    }
                    // The error view and sort flag are only applied when scrollState is zero.
                    // Otherwise the states are parked for onRefresh.
                    if (scrollState == 0F) {
                        handleLoadState(loadStates, binding!!, isShowProgressBar)
                        // After an error is shown, the sort flag is set to true, so the next
                        // refreshHistory skips its direct remote re-collect branch.
                        viewModel.sortByAscending = true
                        isAdapterRebindPending = false
                    } else {
                        pendingAction = loadStates
                        isAdapterRebindPending = true
                    }
                }

                is LoadState.Loading -> {
                    // Turning the spinner on happens in a coroutine, so a quick Error or
                    // NotLoading can cancel it before it runs.
                    loadingJob = lifecycleScope.launch {
                        binding?.historySwipeRefreshLayout?.isRefreshing = true
                    }
                    isHistoryLoaded = true
                }

                is LoadState.NotLoading -> {
                    loadingJob?.cancel()
                    val filterCount = appliedFilters.size
                    val keyCount = appliedFilterKeys.size
                    var isContentShown = false
                    // Content is shown when either queue is empty, immediately if scrollState is
                    // zero, or later through onRefresh.
                    if (filterCount < 1 || keyCount < 1) {
                        if (scrollState == 0F) {
                            showHistoryContent(binding!!)
                            isRebindPending = false
                            isContentShown = true
                        } else {
                            isRebindPending = true
                        }
                    }
                    // Runs once per load. Example: filters [A, B] and no keys: the content is
                    // shown because keys are empty, then the queue shrinks to [B] and a second
                    // refresh starts.
                    if (isHistoryLoaded) {
                        if (filterCount > 1) {
                            appliedFilters = mutableListOf(appliedFilters[filterCount - 1])
                            binding!!.historySwipeRefreshLayout.isRefreshing = true
                            refreshHistory(binding!!)
                        } else if (filterCount == 1) {
                            appliedFilters = ArrayList()
                            if (!isContentShown) {
                                showHistoryContent(binding!!)
                            }
                        }
                        if (keyCount > 1) {
                            appliedFilterKeys = mutableListOf(appliedFilterKeys[keyCount - 1])
                            binding!!.historySwipeRefreshLayout.isRefreshing = true
                            refreshHistory(binding!!)
                        } else if (keyCount == 1) {
                            appliedFilterKeys = ArrayList()
                            if (!isContentShown) {
                                showHistoryContent(binding!!)
                            }
                        }
                        isHistoryLoaded = false
                    }
                }
            }
        }?.launchIn(viewLifecycleOwner.lifecycleScope)

        // The local list shows the no-network view on error only when the feature check fails.
        // Every NotLoading shows content until the remote swap cancels this job.
        localLoadStateJob = localAdapter!!.loadStateFlow.onEach { loadStates ->
            when (loadStates.refresh) {
                is LoadState.Error -> {
                    if (!ViewUtils.isFeatureEnabled()) {
                        showNoNetworkError(binding!!)
                    }
                }

                is LoadState.Loading -> {}

                is LoadState.NotLoading -> {
                    showHistoryContent(binding!!)
                }
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // Sticky-header decorations built over each adapter. Attaching and detaching them is left
        // to the one-shot listeners and onRefresh.
        localAdapterWrapper = StickyHeaderDecoration(localAdapter!!)
        remoteAdapterWrapper = StickyHeaderDecoration(remoteAdapter!!)

        // One-shot listener: on the local adapter's first NotLoading refresh, it attaches the
        // local adapter with a footer, adds its header decoration, marks the sort as descending,
        // restores the saved scroll and then removes itself.
        val localLoadStateListener = object : (CombinedLoadStates) -> Unit {
            override fun invoke(combinedState: CombinedLoadStates) {
                if (combinedState.refresh is LoadState.NotLoading) {
                    binding!!.historyRecyclerView.adapter =
                        localAdapter!!.withLoadStateFooter(
                            HistoryLoadStateAdapter(localAdapter!!::retry, true)
                        )
                    // Header decoration for the local list
                    binding!!.historyRecyclerView.addItemDecoration(
                        localAdapterWrapper!!
                    )
                    viewModel.sortByAscending = false
                    localAdapter!!.removeLoadStateListener(this)
                    isEmptyShown = false
                    restoreScrollPosition(binding!!)
                }
            }
        }

        // One-shot listener for the remote adapter's first finished load. If scrollState is zero
        // it swaps adapters and decorations right away; otherwise it flags the swap for onRefresh.
        // It removes itself in both cases, so the swap is attempted only once.
        val remoteLoadStateListener = object : (CombinedLoadStates) -> Unit {
            override fun invoke(combinedFlow: CombinedLoadStates) {
                if (combinedFlow.refresh is LoadState.NotLoading && remoteAdapter != null) {
                    if (scrollState == 0F) {
                        // Stopping any scroll first keeps a fling from running against the old
                        // adapter's positions during the swap.
                        binding!!.historyRecyclerView.stopScroll()
                        binding!!.historyRecyclerView.adapter =
                            remoteAdapter!!.withLoadStateFooter(
                                HistoryLoadStateAdapter(remoteAdapter!!::retry, false)
                            )
                        // Swap the local header decoration for the remote one
                        binding!!.historyRecyclerView.removeItemDecoration(
                            localAdapterWrapper!!
                        )
                        binding!!.historyRecyclerView.addItemDecoration(
                            remoteAdapterWrapper!!
                        )
                        isEmptyShown = false
                        binding!!.historyFilterAppBar.setExpanded(true, true)
                        viewModel.sortByAscending = true
                        restoreScrollPosition(binding!!)
                        // From here on the local list's load states no longer drive the content
                        // view.
                        localLoadStateJob?.cancel()
                        isAdapterResetPending = false
                    } else {
                        isAdapterResetPending = true
                    }
                    remoteAdapter!!.removeLoadStateListener(this)
                }
            }
        }

        // Registered after the flow collectors above, so both mechanisms observe the same
        // adapters.
        remoteAdapter?.addLoadStateListener(remoteLoadStateListener)
        localAdapter?.addLoadStateListener(localLoadStateListener)

        val names = arrayOfNulls<String>(pickListOptions?.size ?: 0)
        pickListOptions?.let {
            for (i in it.indices) {
                names[i] = it[i].picklistOptionName
            }
        }

        // The label starts at the first picklist option, or stays empty when no options loaded.
        binding!!.historyPicklist.text = (pickListOptions?.getOrNull(
            0
        )?.picklistOptionName ?: "")

        // Tints only the base icon; the badge keeps its own colours because no badge tint is
        // passed.
        filterIcon = createFilterIcon(
            requireContext(),
            ContextCompat.getDrawable(requireContext(), R.drawable.history_filter_icon),
            ContextCompat.getDrawable(requireContext(), R.drawable.badge_background),
            R.color.color_text_primary
        )

        // Finds the display name of the active filter by matching its apiValue against either
        // searchKeyword or query. It opens a sheet only when none exists or the existing one is
        // hidden, and does nothing without filter options.
        binding!!.historyFilter.setOnClickListener {
            historyFilterId?.let { Analytics.track(it) }
            val options = filterOptions ?: return@setOnClickListener
            val filterName = options.find { filter ->
                filter.apiValue == viewModel.searchKeyword ||
                    filter.apiValue == viewModel.query
            }?.filterName
            if (filterDialog != null) {
                if (filterDialog?.isVisible == false) {
                    showFilterDialog(filterName)
                }
            } else {
                showFilterDialog(filterName)
            }
        }
        // Starts with the plain, tinted icon. The badge version replaces it below only when a
        // filter is selected.
        updateFilterIconView(binding!!.historyFilter)

        // showFilterDialog sets isRefreshing and a picked result clears it, so true here means the
        // sheet was open when the previous view was destroyed, and it is shown again.
        if (viewModel.isRefreshing) {
            val filterName = viewModel.selectedFilter ?: ""
            showFilterDialog(filterName)
        }

        if (!StringUtil.isEmpty(viewModel.selectedFilter)) {
            updateFilterIcon()
        }

        // Restores the picklist label from the saved option index in the view model.
        if ((viewModel.selectedCount) != null) {
            hasInitialFilter = true
            binding!!.historyPicklist.text =
                pickListOptions?.get(viewModel.selectedCount!!)?.picklistOptionName
        }

        binding!!.noDataLayout.applyPrimaryToken(com.zoho.flux.R.style.typography_android_heading_small)
        binding!!.noDataLayout.setPrimaryTextColor(
            ContextCompat.getColor(requireContext(), R.color.color_text_primary)
        )
        binding!!.noDataLayout.setPrimaryFontType(FontManager.Font.BOLD)
        // The scrollbar starts hidden; the scroll listener and scheduleScrollbarHide turn it on as
        // needed.
        binding!!.historyRecyclerView.isVerticalScrollBarEnabled = false
        // Starts loading without waiting for the host to call setState.
        if (viewModel.isCustomFilter) {
            loadHistory(true, false)
        }
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The popup is shown from a posted runnable on the label, so it runs after the events
        // already queued for that view.
        binding!!.historyPicklist.setOnClickListener {
            historyPicklistId?.let { Analytics.track(it) }
            binding!!.historyPicklist.post {
                showPicklistPopup(binding!!.historyPicklist, binding!!.historyFilterAppBar)
            }
        }
        // Receives the filter sheet's choice under "result_key". Dropping filterDialog first lets
        // the next tap build a new sheet.
        parentFragmentManager.setFragmentResultListener(
            "result_key",
            viewLifecycleOwner
        ) { _, result ->
            filterDialog = null
            onFilterPicked(result)
        }
    }

    /**
     * Saves the scroll position before the binding is released; restoreScrollPosition reapplies it
     * when an adapter is attached to the new view.
     */
    override fun onDestroyView() {
        saveScrollPosition(binding!!)
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // A scrollbar flash is only attempted once the list has an adapter.
        if (binding!!.historyRecyclerView.adapter != null) {
            scheduleScrollbarHide()
        }
    }

    /**
     * Shows the plain filter icon tinted with the primary text colour through SRC_IN. This
     * replaces the badge version when filters are cleared.
     */
    private fun updateFilterIconView(imageView: ImageView) {
        imageView.setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.history_filter_icon
            )
        )
        imageView.setColorFilter(
            ContextCompat.getColor(
                imageView.context,
                R.color.color_text_primary
            ),
            PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * Builds the popup with one row per picklist option. Tapping the option already shown only
     * closes the popup; any other option updates the label, closes the popup and calls
     * onPicklistSelected with its index.
     */
    @SuppressLint("InflateParams")
    private fun showPicklistPopup(view: TextView, anchorView: View) {
        val inflater = LayoutInflater.from(context)
        // Inflate the popup layout
        val popupView: View = inflater.inflate(R.layout.history_popup_layout, null)
        // Create the PopupWindow
        val popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true // Make it focusable
        )

        if (pickListOptions?.isNotEmpty() == true) {
            for (i in pickListOptions!!.indices) {
                // The same container is looked up on each pass, and every option row is appended
                // to it.
                val itemLayout = popupView.findViewById<LinearLayout>(
                    R.id.popup_layout
                )

                val itemView =
                    LayoutInflater.from(context).inflate(R.layout.history_popup_item, null)
                val optionName = itemView.findViewById<TextView>(R.id.option_name)

                optionName.text = pickListOptions!![i].picklistOptionName

                optionName.setOnClickListener {
                    // The label text doubles as the current selection, so comparing names decides
                    // whether anything changed.
                    if (view.text == pickListOptions!![i].picklistOptionName) {
                        popupWindow.dismiss()
                        return@setOnClickListener
                    } else {
                        view.text = pickListOptions!![i].picklistOptionName
                        popupWindow.dismiss()
                        onPicklistSelected(i)
                    }
                }

                itemLayout.addView(itemView)
            }
        }

        popupWindow.isFocusable = true
        popupWindow.elevation = 8f
        popupWindow.update()

        // In right-to-left layouts, the popup is measured and anchored to the app bar, shifted
        // left by its own width plus 45 px. In left-to-right layouts, it hangs under the label.
        // Both lift it by 8 dp.
        val isRtl = requireContext().resources.configuration.layoutDirection ==
            View.LAYOUT_DIRECTION_RTL
        if (isRtl) {
            popupView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            val popupWidth = popupView.measuredWidth
            // Example: a popup measured at 300 px wide gets an x offset of -345.
            val xOffset = -popupWidth - 45
            val yOffset = -ViewUtils.dpToPixelsAppContext(8)
            popupWindow.showAsDropDown(anchorView, xOffset, yOffset)
        } else {
            // Calculate the offset for the popup (adjust y as needed)
            val yOffset = -ViewUtils.dpToPixelsAppContext(8)
            popupWindow.showAsDropDown(view, 0, yOffset)
        }
    }

    /**
     * Applies a picklist choice. When the feature check passes, the option's apiValue becomes
     * filterQuery, is queued, the index is saved, and the list scrolls up and refreshes. Otherwise
     * the label reverts to the previous index and a toast is shown.
     */
    private fun onPicklistSelected(position: Int) {
        val lastIndex = viewModel.selectedCount ?: 0
        if (ViewUtils.isFeatureEnabled()) {
            viewModel.filterQuery = pickListOptions?.get(position)?.apiValue ?: ""
            // Queued so the load-state handler can collapse rapid choices to the last one.
            appliedFilterKeys.add(viewModel.filterQuery)
            viewModel.updateSelectedCount(position)
            binding!!.historySwipeRefreshLayout.isRefreshing = true
            isRefreshRequested = true
            smoothScrollNearby()
            refreshHistory(binding!!)
        } else {
            // The popup has already changed the label, so it is put back to the previously saved
            // option, or to the first option if none was saved.
            binding!!.historyPicklist.text = pickListOptions?.get(lastIndex)?.picklistOptionName
            context?.let { ViewUtils.showToast(it, getString(R.string.common_no_network_connection)) }
        }
    }

    /**
     * Draws the base icon, clears a square out of its top-right corner, and places the small icon
     * in that gap. Example at density 2: size 48 px, cutout 16, offset 3, gap 2, width 50. This
     * gives a hole from x 32 to 48 and y 3 to 19, and puts the badge at x 34 to 50, y 3 to 19.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun createFilterIcon(
        context: Context,
        baseDrawable: Drawable?,
        smallDrawable: Drawable?,
        tintBaseRes: Int? = null,
        tintSmallRes: Int? = null,
        sizeDp: Float = 24f,
        cutoutSizeDp: Float = 8f,
        smallOffsetDp: Float = 1.5f
    ): BitmapDrawable {
        val density = context.resources.displayMetrics

        // Convert constants to pixels
        val sizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp, density).toInt()
        val cutoutSizePx =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cutoutSizeDp, density).toInt()
        val smallOffsetPx =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, smallOffsetDp, density).toInt()
        val gapPx =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, density).toInt()
        // One extra gap of width lets the badge sit partly beyond the base icon's right edge.
        val totalWidth = sizePx + gapPx

        val bitmap = Bitmap.createBitmap(totalWidth, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // Work fully on mutable copies
        val base = baseDrawable?.constantState?.newDrawable()?.mutate()
        val small = smallDrawable?.constantState?.newDrawable()?.mutate()

        val baseTint: Int? = tintBaseRes?.let { ContextCompat.getColor(context, it) }
        val smallTint: Int? = tintSmallRes?.let { ContextCompat.getColor(context, it) }

        // Clear any inherited tint list before applying the tint
        base?.setTintList(null)
        small?.setTintList(null)

        baseTint?.let { base?.setTint(it) }
        smallTint?.let { small?.setTint(it) }

        // Draw the large icon
        base?.setBounds(0, 0, sizePx, sizePx)
        base?.draw(canvas)

        // Carved hole directly over the large icon (top-right)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // DST_OUT erases the pixels already drawn wherever this opaque paint covers them,
            // leaving a transparent hole.
            color = Color.BLACK
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        }

        canvas.drawRect(
            (sizePx - cutoutSizePx).toFloat(),
            smallOffsetPx.toFloat(),
            sizePx.toFloat(),
            (cutoutSizePx + smallOffsetPx).toFloat(),
            paint
        )
        paint.xfermode = null

        // Draw the small icon in the hole
        small?.setBounds(
            sizePx - cutoutSizePx + gapPx,
            smallOffsetPx,
            totalWidth,
            cutoutSizePx + smallOffsetPx
        )

        small?.draw(canvas)
        return BitmapDrawable(context.resources, bitmap)
    }

    /**
     * Applies the filter sheet's result. "clearFilter" empties both query fields, queues an empty
     * pair and refreshes. Other names become a keyword or a query and then refresh. When the
     * feature check fails, only a toast is shown.
     */
    private fun onFilterPicked(result: Bundle) {
        if (ViewUtils.isFeatureEnabled()) {
            val resultButton = result.getString(COLUMN_RESULT)
            if (resultButton.equals("clearFilter")) {
                updateFilterIconView(
                    binding!!.historyFilter
                )
                viewModel.query = ""
                viewModel.searchKeyword = ""
                appliedFilters.add(Pair("", ""))
                binding!!.historySwipeRefreshLayout.isRefreshing = true
                this.isRefreshRequested = true
                viewModel.selectFilter("")
                viewModel.isRefreshing = false
                smoothScrollNearby()
                refreshHistory(binding!!)
                return
            }
            // A "None" result is ignored until some filter has been applied in this fragment.
            if (!resultButton.equals("None") || this.isFilterApplying) {
                if (resultButton != null) {
                    // Returns early when the picked name equals the active keyword, or equals the
                    // name of the option whose apiValue is the current query, so re-picking the
                    // active filter starts no reload.
                    if (resultButton == viewModel.searchKeyword) {
                        return
                    }
                    if (viewModel.query.isNotEmpty()) {
                        val appliedName = filterOptions
                            ?.filter { it.apiValue == viewModel.query }
                            ?.get(0)?.filterName ?: ""
                        if (resultButton == appliedName) {
                            return
                        }
                    }
                }
                this.isFilterApplying = true
                binding!!.historySwipeRefreshLayout.isRefreshing = true
                // The status filter is sent as searchKeyword and clears query; any other name is
                // sent as query and clears searchKeyword. A name with no matching option yields an
                // empty query.
                if ((resultButton == getString(R.string.ticketinformation_status))) {
                    viewModel.searchKeyword = filterOptions
                        ?.filter {
                            it.filterName == resultButton
                        }?.get(0)?.apiValue ?: ""
                    viewModel.query = ""
                } else {
                    viewModel.query = filterOptions
                        ?.filter {
                            it.filterName == resultButton
                        }?.firstOrNull()?.apiValue ?: ""
                    viewModel.searchKeyword = ""
                }
                // The pair is queued so the load-state handler can coalesce rapid choices into one
                // final refresh.
                appliedFilters.add(Pair(viewModel.searchKeyword, viewModel.query))
                updateFilterIcon()
                this.isRefreshRequested = true
                viewModel.isRefreshing = false
                // The picked name is stored so onCreateView can restore the badge icon and reopen
                // the sheet on this selection.
                viewModel.selectFilter(resultButton ?: "")
                smoothScrollNearby()
                refreshHistory(binding!!)
            }
        } else {
            context?.let { ViewUtils.showToast(it, getString(R.string.common_no_network_connection)) }
        }
    }

    /**
     * Opens the filter sheet with the index of the option whose apiValue matches the current query
     * or keyword. The index stays 0 when nothing is active or nothing matches.
     */
    @SuppressLint("SuspiciousIndentation")
    private fun showFilterDialog(filterName: String?) {
        var filterCount = 0
        if (viewModel.query.isNotEmpty() || viewModel.searchKeyword.isNotEmpty()) {
            for (i in filterOptions?.indices ?: emptyList()) {
                if (filterOptions!![i].apiValue == viewModel.query ||
                    filterOptions!![i].apiValue == viewModel.searchKeyword
                ) {
                    filterCount = i
                    break
                }
            }
        }

        filterDialog = HistoryFilterSheet.create(
            filterOptions ?: emptyList(),
            filterName,
            viewModel,
            filterCount,
            clearFilterId,
            closeFilterId,
            searchFilterId
        )

        // Marks the sheet as open. onFilterPicked clears this mark, and onCreateView reopens the
        // sheet while it is set.
        viewModel.isRefreshing = true

        filterDialog!!.show(parentFragmentManager, "historyFilter")
    }

    /**
     * Defers loadHistory(true, false) to a main-thread coroutine instead of calling it inside the
     * current call.
     */
    private fun loadHistoryAsync() {
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                loadHistory(
                    true,
                    false
                )
            }
        }
    }

    /**
     * Maps the archived flow through a new mapper over primaryRenderer and submits each page to
     * the local adapter. primaryRenderer must already be set, as loadHistory does just before
     * calling this.
     */
    private fun loadHistoryLocally(historyDataPresenter: JsonFieldParser) {
        val localFormatter = HistoryItemMapper(
            primaryRenderer!!,
            historyDataPresenter,
            requireContext().getString(R.string.common_today)
        )
        val localHistoryFlow = viewModel.archivedPagingData
        viewLifecycleOwner.lifecycleScope.launch(
            Dispatchers.IO
        ) {
            // collectLatest abandons an unfinished submitData when a newer PagingData is emitted.
            localHistoryFlow.collectLatest {
                localAdapter!!.submitData(
                    it.map { historyEvent ->
                        localFormatter.toHistoryItem(historyEvent)
                    }
                )
            }
        }
    }

    /** The same refresh on this fragment's own view; nothing happens before the view exists. */
    fun refreshHistory() {
        binding?.let { refreshHistory(it) }
    }

    /**
     * With a descending sort and a ready mapper and adapter, this just re-collects the remote
     * flow. Otherwise it resets the renderers and, if the feature check passes, schedules
     * loadHistory. Example: a queue of one key reloads even while loading, while two queued keys
     * wait for the load-state handler.
     */
    fun refreshHistory(binding: FragmentHistoryBinding) {
        if (viewModel.sortByAscending != true &&
            remoteFormatter != null &&
            remoteAdapter != null
        ) {
            collectHistory(
                viewModel,
                remoteFormatter!!,
                remoteAdapter!!
            )
            return
        }
        primaryRenderer?.reset()
        secondaryRenderer?.reset()
        // True when either queue holds exactly one pending change.
        val isSingleFilter = appliedFilterKeys.size == 1 || appliedFilters.size == 1
        if (ViewUtils.isFeatureEnabled()) {
            if (isSingleFilter || !isLoadingAny) {
                loadHistoryAsync()
            }
            if (isRefreshRequested) {
                isRefreshRequested = false
            }
            return
        }
        // Reached only when the feature check fails: the user is told, and the spinner is stopped.
        ViewUtils.showToast(requireContext(), getString(R.string.common_no_network_connection))
        binding.historySwipeRefreshLayout.isRefreshing = false
    }

    /**
     * Brings the list back to the top. Example: first visible 40 and last visible 46 give a span
     * of 6, so the list jumps to position 11 and then smooth-scrolls to 0. If the first visible
     * position is within the span, it smooth-scrolls from where it is. When the scroll stops, the
     * app bar expands.
     */
    private fun smoothScrollNearby() {
        val first = (binding!!.historyRecyclerView.layoutManager as LinearLayoutManager)
            .findFirstVisibleItemPosition()
        var last = (binding!!.historyRecyclerView.layoutManager as LinearLayoutManager)
            .findLastVisibleItemPosition()
        last -= (binding!!.historyRecyclerView.layoutManager as LinearLayoutManager)
            .findFirstVisibleItemPosition()
        // After the subtraction, last holds the number of visible rows minus one, not a position.
        val position = if (first > last) last + LIMIT_DISTANCE else 0
        val smoothScroller: RecyclerView.SmoothScroller =
            object : LinearSmoothScroller(AppConstants.instance) {
                override fun getVerticalSnapPreference(): Int {
                    // -1 is LinearSmoothScroller's snap-to-start preference, so position 0 ends
                    // aligned with the top edge.
                    return -1
                }

                override fun onStop() {
                    super.onStop()
                    binding!!.historyFilterAppBar.setExpanded(true, true)
                }
            }
        smoothScroller.targetPosition = 0
        if (position != 0) {
            binding!!.historyRecyclerView.scrollToPosition(position)
        }
        binding!!.historyRecyclerView.layoutManager?.startSmoothScroll(
            smoothScroller
        )

        // The spinner comes on here because callers follow this with a reload.
        if (ViewUtils.isFeatureEnabled()) {
            binding!!.historySwipeRefreshLayout.isRefreshing = true
        }
    }

    /**
     * Maps the remote pagingData through the given mapper and submits each page to the given
     * adapter, on the view lifecycle scope. Each call launches its own collector. When the feature
     * check fails, only the sync toast is shown.
     */
    private fun collectHistory(
        viewModel: FilterViewModel,
        historyFormatter: HistoryItemMapper,
        remoteAdapter: HistoryAdapter
    ) {
        if (ViewUtils.isFeatureEnabled()) {
            val flow = viewModel.pagingData
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                flow.collectLatest {
                    remoteAdapter.submitData(
                        it.map { history ->
                            historyFormatter.toHistoryItem(history)
                        }
                    )
                }
            }
        } else {
            ViewUtils.showToast(requireContext(), getString(R.string.common_unable_to_sync_no_network))
        }
    }

    /**
     * Shows the badge version of the filter icon, untinted, building and caching it first if
     * needed.
     */
    private fun updateFilterIcon() {
        binding!!.historyFilter.clearColorFilter()
        if (filterIcon != null) {
            binding!!.historyFilter.setImageDrawable(filterIcon)
        } else {
            filterIcon = createFilterIcon(
                requireContext(),
                ContextCompat.getDrawable(requireContext(), R.drawable.history_filter_icon),
                ContextCompat.getDrawable(requireContext(), R.drawable.badge_background),
                R.color.color_text_primary
            )
            binding!!.historyFilter.setImageDrawable(filterIcon)
        }
    }

    /**
     * Clearing the scroll flags keeps the filters row from scrolling away while the error or empty
     * view is shown.
     */
    private fun collapseFilterBar() {
        val layoutParams = binding!!.historyFiltersLayout.layoutParams as AppBarLayout.LayoutParams
        layoutParams.scrollFlags = 0
        binding!!.historyFiltersLayout.layoutParams = layoutParams
    }

    /**
     * Restores scroll, enter-always and snap behaviour for the filters row once the list fades
     * back in. The null check is needed because this runs from an animation end action that may
     * outlive the view.
     */
    private fun expandFilterBar() {
        if (binding != null) {
            val layoutParams = binding!!.historyFiltersLayout.layoutParams as AppBarLayout.LayoutParams
            layoutParams.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS or
                AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP

            binding!!.historyFiltersLayout.layoutParams = layoutParams
        }
    }

    /**
     * Shows the error state for a failed remote refresh; action.refresh must be LoadState.Error.
     * It picks the icon and text from the error message, fades the list out, sets the spinner,
     * expands the app bar, updates filter visibility and pins the filters row.
     */
    private fun handleLoadState(
        action: CombinedLoadStates,
        binding: FragmentHistoryBinding,
        isShowProgressBar: Boolean
    ) {
        hideLoadingView()
        binding.historyShimmer.visibility = View.GONE

        // A "PERMISSION_DENIED" message also asks the view model to reload the filters, passing
        // true as the last argument.
        if ((action.refresh as LoadState.Error).error.message == "PERMISSION_DENIED") {
            binding.noDataLayout.setDrawable(R.drawable.ic_permission_denied)
            binding.noDataLayout.setText(R.string.permission_denied_history_message)
            viewModel.loadFilters(module, portalId, caseId, departmentId, true)
        } else if ((action.refresh as LoadState.Error).error.message == "NOT_FOUND") {
            binding.noDataLayout.setDrawable(R.drawable.ic_no_history_found)
            binding.noDataLayout.setText(R.string.no_history_entries_found)
            isEmptyShown = true
        } else {
            binding.noDataLayout.setDrawable(R.drawable.ic_error_occurred_new)
            binding.noDataLayout.setText(R.string.history_error_while_loading)
        }
        fadeOutList()
        // The spinner stays on when a queued filter change has just started another refresh.
        binding.historySwipeRefreshLayout.isRefreshing = isShowProgressBar
        binding.historyRecyclerView.stopScroll()
        binding.historyFilterAppBar.setExpanded(true, true)
        updateEmptyState(binding)
        collapseFilterBar()
    }

    /**
     * Shows the filter bar and its controls based on what options loaded. Both null hides the bar;
     * both non-empty shows both; one side empty keeps its slot INVISIBLE. Example: an empty filter
     * list with null picklist options passes the first check but is hidden by the last branch.
     */
    private fun updateEmptyState(binding: FragmentHistoryBinding) {
        when {
            filterOptions == null -> {
                if (pickListOptions == null) {
                    binding.historyFilterAppBar.visibility = View.GONE
                    return
                }
            }
        }

        binding.historyFilterAppBar.visibility = View.VISIBLE

        when {
            filterOptions?.isNotEmpty() == true &&
                pickListOptions?.isNotEmpty() == true -> {
                binding.historyFilter.visibility = View.VISIBLE
                binding.picklistLayout.visibility = View.VISIBLE
            }

            filterOptions?.isNotEmpty() == true -> {
                binding.historyFilter.visibility = View.VISIBLE
                binding.picklistLayout.visibility = View.INVISIBLE
            }

            pickListOptions?.isNotEmpty() == true -> {
                binding.historyFilter.visibility = View.INVISIBLE
                binding.picklistLayout.visibility = View.VISIBLE
            }

            pickListOptions.isNullOrEmpty() && filterOptions.isNullOrEmpty() -> {
                binding.historyFilterAppBar.visibility = View.GONE
            }
        }
    }

    /**
     * Opens the tapped ticket in the detail screen, marked as an app link. The module extra is
     * always "tickets", whichever module this fragment shows.
     */
    private fun openTicketDetail(ticketId: String) {
        val intent = Intent(activity, DetailViewActivity::class.java).apply {
            putExtra("isFromAppLink", true)
            putExtra("portalid", portalId)
            putExtra("caseid", ticketId)
            putExtra("module", "tickets")
        }
        MarketplaceNavigator.startOnUiThread(intent, activity)
    }

    /**
     * Copies the ticket id, labelled with the ticket-id string, and confirms with a toast, but
     * only when the text-selection preference allows it.
     */
    fun copyTicketId(ticketId: String) {
        if (TextSelectionPrefs.isTextSelectable(context)) {
            val clipboard =
                activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(
                ClipData.newPlainText(
                    getString(R.string.ticket_id),
                    ticketId
                )
            )
            val copiedMessage = getString(
                R.string.common_copied,
                getString(R.string.ticket_id)
            )
            AttachmentUtils.showToast(copiedMessage)
        }
    }

    /**
     * Requests one scrollbar flash the next time scheduleScrollbarHide runs, on resume or when the
     * shimmer finishes hiding.
     */
    fun markPending() {
        isScrollbarPending = true
    }

    /**
     * Network-failure version of the error state: the same fade, scroll stop, app-bar and
     * filter-row handling as handleLoadState, with a fixed no-network icon and message plus a sync
     * toast.
     */
    private fun showNoNetworkError(binding: FragmentHistoryBinding) {
        hideLoadingView()
        binding.noDataLayout.setDrawable(R.drawable.ic_no_network_found)
        binding.noDataLayout.setText(R.string.common_no_network_connection)
        fadeOutList()
        ViewUtils.showToast(
            requireContext(),
            getString(R.string.common_unable_to_sync_no_network)
        )
        binding.historyRecyclerView.stopScroll()
        binding.historyFilterAppBar.setExpanded(true, true)
        updateEmptyState(binding)
        collapseFilterBar()
    }

    /**
     * Called from the portal-data callback. It rebuilds the renderers and presenter, starts the
     * remote collection, and, unless isFetchOnlyRemote is set, also maps the archived flow into
     * the local adapter. Both mappers share one presenter.
     */
    private fun initHistoryAdapters(
        localizedStrings: HashMap<String, PortalCache>?,
        viewModel: FilterViewModel,
        remoteAdapter: HistoryAdapter,
        localAdapter: HistoryAdapter,
        isFetchOnlyRemote: Boolean
    ) {
        primaryRenderer = EventTimeFormatter(requireContext())
        secondaryRenderer = EventTimeFormatter(requireContext())

        val presenter = createPresenter()
        remoteFormatter = HistoryItemMapper(
            secondaryRenderer!!,
            presenter,
            requireContext().getString(R.string.common_today)
        )

        collectHistory(
            viewModel, remoteFormatter!!, remoteAdapter
        )

        if (!isFetchOnlyRemote) {
            val rendererMapper = HistoryItemMapper(
                primaryRenderer!!,
                presenter,
                requireContext().getString(R.string.common_today)
            )

            val historyFlow = viewModel.archivedPagingData
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                historyFlow.collectLatest { historyDataPagingData ->
                    val mapped = historyDataPagingData.map { event ->
                        rendererMapper.toHistoryItem(event)
                    }
                    localAdapter.submitData(mapped)
                }
            }
        }
    }

    /**
     * Contacts and accounts get a HistoryTextFormatter. Tickets get an ActionHistoryFormatter
     * combining a message formatter with an ActionDetailFormatter, whose replaceStoreImages is
     * also installed as the text transformer of both adapters. Before portal data arrives, an
     * empty filter map is used.
     */
    private fun createPresenter(): JsonFieldParser {
        return when (module) {
            Module.CONTACTS, Module.ACCOUNTS -> {
                HistoryTextFormatter(
                    requireContext(),
                    viewModel.filterMap ?: HashMap(),
                    localizedStrings
                )
            }
            else -> {
                val fieldPresenter = HistoryMessageFormatter(requireContext(), localizedStrings)
                val presenter = ActionDetailFormatter(
                    requireContext(),
                    viewModel.filterMap ?: HashMap(),
                    portalId,
                    departmentId
                )
                ticketHistoryPresenter = presenter
                val ticketDataListener = presenter::replaceStoreImages
                remoteAdapter?.setTextTransformer(ticketDataListener)
                localAdapter?.setTextTransformer(ticketDataListener)
                ActionHistoryFormatter(fieldPresenter, presenter)
            }
        }
    }

    /**
     * Records the first visible position and its top offset in pixels. Example: row 12 scrolled 30
     * px above the top saves 12 and -30. Nothing is saved when no row is laid out.
     */
    private fun saveScrollPosition(binding: FragmentHistoryBinding) {
        val layoutManager = binding.historyRecyclerView.layoutManager as? LinearLayoutManager
        layoutManager?.let {
            val position = it.findFirstVisibleItemPosition()
            val firstView = it.findViewByPosition(position)
            if (position != RecyclerView.NO_POSITION && firstView != null) {
                viewModel.lowerBound = position
                viewModel.upperBound = firstView.top
            }
        }
    }

    /**
     * Posted to the list, so the saved position is applied after the adapter swap has been queued.
     * Example: scrollToPositionWithOffset(12, -30) puts row 12 back 30 px above the top.
     */
    private fun restoreScrollPosition(binding: FragmentHistoryBinding) {
        viewModel.lowerBound?.let { pos ->
            binding.historyRecyclerView.post {
                val layoutManager =
                    binding.historyRecyclerView.layoutManager as LinearLayoutManager
                layoutManager.scrollToPositionWithOffset(pos, viewModel.upperBound ?: 0)
            }
        }
    }

    /**
     * Switches from the loading or error state to the list: item animations are turned off, the
     * error layout fades out, the shimmer hides, the spinner stops and the filter bar is updated.
     */
    private fun showHistoryContent(binding: FragmentHistoryBinding) {
        binding.historyRecyclerView.itemAnimator = null
        fadeOutShimmer(binding)
        hideLoadingView()
        binding.historySwipeRefreshLayout.isRefreshing = false
        updateEmptyState(binding)
    }

    /**
     * Fades the error layout out in 100 ms, then fades the list in over 200 ms and restores the
     * filter row's scroll flags. Nothing happens when the error layout is already GONE.
     */
    private fun fadeOutShimmer(binding: FragmentHistoryBinding) {
        if (binding.errorLayout.visibility != View.GONE) {
            val emptyLayout = binding.errorLayout
            emptyLayout.animate()
                .setDuration(100)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .alpha(0f)
                .withEndAction {
                    if (this.binding != null) {
                        emptyLayout.visibility = View.GONE
                        binding.historyRecyclerView.alpha = 0f
                        binding.historyRecyclerView.visibility = View.VISIBLE
                        binding.historyRecyclerView.animate().alpha(1f).setDuration(200)
                            .setInterpolator(AccelerateDecelerateInterpolator())
                            .withEndAction {
                                expandFilterBar()
                            }
                    }
                }.start()
        }
    }

    /**
     * Fades the list out in 100 ms, then fades the error layout in over 200 ms. It is skipped when
     * the error layout is already visible, so repeated errors do not restart the animation.
     */
    fun fadeOutList() {
        if (binding!!.errorLayout.visibility != View.VISIBLE) {
            binding!!.historyRecyclerView.animate()
                .alpha(0f)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setDuration(
                    100
                )
                .withEndAction {
                    if (binding != null) {
                        binding!!.historyRecyclerView.visibility = View.GONE
                        val emptyLayout = binding!!.errorLayout
                        emptyLayout.alpha = 0f
                        emptyLayout.visibility = View.VISIBLE
                        emptyLayout.animate().setDuration(200).alpha(1f)
                            .setInterpolator(AccelerateDecelerateInterpolator()).start()
                    }
                }
        }
    }

    /**
     * Fades the loading shimmer out in 100 ms, then marks it GONE, attempts a pending scrollbar
     * flash, and fades the content root in over 200 ms. It does nothing if the shimmer is not
     * visible.
     */
    private fun hideLoadingView() {
        if (binding!!.historyShimmer.visibility == View.VISIBLE) {
            binding!!.historyShimmer.animate()
                .setInterpolator(AccelerateDecelerateInterpolator())
                .alpha(0f)
                .withEndAction {
                    if (binding != null) {
                        binding!!.historyShimmer.visibility = View.GONE
                        scheduleScrollbarHide()
                        val contentLayout = binding!!.rootLayoutView
                        contentLayout.alpha = 0f
                        contentLayout.visibility = View.VISIBLE
                        contentLayout.animate().setInterpolator(AccelerateDecelerateInterpolator())
                            .setDuration(200).alpha(1f).start()
                    }
                }
                .setDuration(100)
                .start()
        }
    }

    /**
     * Runs only when markPending was called and the list is idle. It shows the scrollbar, scrolls
     * down one pixel and back so the position is unchanged, hides the bar again after 750 ms and
     * consumes the request.
     */
    private fun scheduleScrollbarHide() {
        if (isScrollbarPending && binding!!.historyRecyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            if (!binding!!.historyRecyclerView.isVerticalScrollBarEnabled) {
                binding!!.historyRecyclerView.isVerticalScrollBarEnabled = true
                binding!!.historyRecyclerView.scrollBy(0, 1)
                binding!!.historyRecyclerView.scrollBy(0, -1)
            }
            scrollbarJob?.cancel()
            scrollbarJob = viewLifecycleOwner.lifecycleScope.launch {
                delay(750)
                if (binding!!.historyRecyclerView.isVerticalScrollBarEnabled) {
                    binding!!.historyRecyclerView.isVerticalScrollBarEnabled = false
                }
            }
            isScrollbarPending = false
        }
    }

    /**
     * Replays work deferred while scrollState was nonzero: the parked error state, then the
     * content view, then the remote adapter swap. Each step clears its own flag, so it runs once.
     */
    override fun onRefresh() {
        if (scrollState == 0F) {
            if (isPendingReload) {
                isPendingReload = false
            }
            if (isAdapterRebindPending) {
                // pendingAction is always set together with isAdapterRebindPending, so it holds
                // the parked error states here.
                handleLoadState(pendingAction!!, binding!!, false)
                isAdapterRebindPending = false
            }
            if (isRebindPending) {
                showHistoryContent(binding!!)
                isRebindPending = false
            }
            // The same swap that remoteLoadStateListener performs when scrollState is zero.
            if (isAdapterResetPending) {
                binding!!.historyRecyclerView.stopScroll()
                binding!!.historyRecyclerView.adapter = remoteAdapter!!.withLoadStateFooter(
                    HistoryLoadStateAdapter(remoteAdapter!!::retry, false)
                )

                binding!!.historyRecyclerView.removeItemDecoration(
                    localAdapterWrapper!!
                )
                binding!!.historyRecyclerView.addItemDecoration(
                    remoteAdapterWrapper!!
                )
                isEmptyShown = false
                binding!!.historyFilterAppBar.setExpanded(true, true)
                viewModel.sortByAscending = true
                restoreScrollPosition(binding!!)
                localLoadStateJob?.cancel()
                isAdapterResetPending = false
            }
        }
    }

    /**
     * Any nonzero state defers the adapter swap and error handling until onRefresh runs with the
     * state back at zero.
     */
    override fun onPageChanged(state: Int) {
        scrollState = state.toFloat()
    }

    companion object {
        private const val PORTAL_ID = "portalId"
        private const val DEPARTMENT_ID = "departmentId"
        private const val CASE_ID = "caseId"
        private const val MODULE = "module"
        private const val CUSTOM_VIEW_NAME = "customViewName"
        private const val MODULE_TICKETS = "TICKETS"
        private const val MODULE_CONTACTS = "CONTACTS"
        private const val MODULE_ACCOUNTS = "ACCOUNTS"
        private const val HISTORY_CLEAR_FILTER = "clearFilter"
        private const val CLOSE_FILTER = "closeFilter"
        private const val SEARCH_FILTER = "searchFilter"
        private const val HISTORY_PICKLIST = "historyPicklist"
        private const val HISTORY_FILTER = "historyFilter"
        private const val FETCH_HISTORY_WITHOUT_TAB_PRESS = "fetchHistoryWithoutTabPress"
        private const val COLUMN_RESULT = "pressed_button"
        /**
         * Extra rows past the visible span that smoothScrollNearby jumps to before
         * smooth-scrolling to the top.
         */
        private const val LIMIT_DISTANCE = 5

        /**
         * Packs the launch arguments read by onCreate. Analytics ids are only stored when the
         * events object provides them, so absent ones read back as 0.
         */
        fun newInstance(
            portalId: String?,
            departmentId: String?,
            caseId: String?,
            customViewName: String?,
            module: String,
            historyEvents: HistoryEvents?,
            fetchHistoryWithoutTabPress: Boolean
        ): HistoryFragment {
            val fragment = HistoryFragment()
            val args = Bundle()
            args.apply {
                putString(PORTAL_ID, portalId)
                putString(DEPARTMENT_ID, departmentId)
                putString(CASE_ID, caseId)
                putString(CUSTOM_VIEW_NAME, customViewName)
                putString(MODULE, module)
                putBoolean(FETCH_HISTORY_WITHOUT_TAB_PRESS, fetchHistoryWithoutTabPress)
                historyEvents?.clearFilter?.let { resId -> putInt(HISTORY_CLEAR_FILTER, resId) }
                historyEvents?.closeFilter?.let { resId -> putInt(CLOSE_FILTER, resId) }
                historyEvents?.searchFilter?.let { resId -> putInt(SEARCH_FILTER, resId) }
                historyEvents?.historyPicklist?.let { resId -> putInt(HISTORY_PICKLIST, resId) }
                historyEvents?.historyFilter?.let { resId -> putInt(HISTORY_FILTER, resId) }
            }
            fragment.arguments = args
            return fragment
        }
    }
}

/**
 * Pairs a JSON paging flow with a mapper and an adapter: the wrapped flow turns every page into
 * history items, and invoke submits the newest page to the adapter.
 */
private class LoadFlow(
    private val flow: Flow<PagingData<JSONObject>>,
    private val mapper: HistoryItemMapper,
    private val adapter: HistoryAdapter
) {
    private val mappedFlow: Flow<PagingData<HistoryListModel>>
    init {
        // Wrapping is lazy: nothing upstream runs until invoke collects mappedFlow.
        mappedFlow = MappedFlow(flow, mapper)
    }

    // Maps every emitted page of JSON objects to history items.
    private class MappedFlow(
        private val flow: Flow<PagingData<JSONObject>>,
        private val mapper: HistoryItemMapper
    ) : Flow<PagingData<HistoryListModel>> {
        /**
         * Applies PagingData.map, so each JSON item is converted by the mapper when its page is
         * read, and the mapped PagingData is passed downstream.
         */
        private class MappedCollector(
            private val collector: FlowCollector<PagingData<HistoryListModel>>,
            private val mapper: HistoryItemMapper
        ) : FlowCollector<PagingData<JSONObject>> {
            override suspend fun emit(value: PagingData<JSONObject>) {
                val mappedData: PagingData<HistoryListModel> = value.map { item ->
                    mapper.toHistoryItem(item)
                }
                collector.emit(mappedData)
            }
        }

        /**
         * Each collection wraps the downstream collector and collects the upstream flow again, so
         * the mapping is repeated per collector.
         */
        override suspend fun collect(collector: FlowCollector<PagingData<HistoryListModel>>) {
            val mappedCollector = MappedCollector(collector, mapper)
            flow.collect(mappedCollector)
        }
    }

    /**
     * collectLatest abandons an unfinished submitData when a newer PagingData arrives. The
     * CoroutineScope receiver is not used by the body.
     */
    suspend fun CoroutineScope.invoke() {
        mappedFlow.collectLatest { pagingData ->
            adapter.submitData(pagingData)
        }
    }
}

/**
 * Same mapping as LoadFlow, but it submits into the fragment's public localAdapter, which must be
 * non-null when invoke runs.
 */
private class RetryLoadFlow(
    private val flow: Flow<PagingData<JSONObject>>,
    private val mapper: HistoryItemMapper,
    private val fragment: HistoryFragment
) {
    /**
     * The mapped flow is built eagerly here; upstream work still only starts when invoke collects
     * it.
     */
    private val mappedFlow: Flow<PagingData<HistoryListModel>> = RetryMappedFlow(flow, mapper)
    private class RetryMappedFlow(
        private val flow: Flow<PagingData<JSONObject>>,
        private val mapper: HistoryItemMapper
    ) : Flow<PagingData<HistoryListModel>> {

        // Every collection creates a fresh mapping collector around the downstream one.
        override suspend fun collect(collector: FlowCollector<PagingData<HistoryListModel>>) {
            val collectorImpl = RetryMappedCollector(collector, mapper)

            flow.collect(collectorImpl)
        }

        private class RetryMappedCollector(
            private val collector: FlowCollector<PagingData<HistoryListModel>>,
            private val mapper: HistoryItemMapper
        ) : FlowCollector<PagingData<JSONObject>> {

            /**
             * Maps item by item through PagingData.map before forwarding the page.
             */
            override suspend fun emit(value: PagingData<JSONObject>) {
                val mappedData: PagingData<HistoryListModel> = value.map { jsonObject ->
                    mapper.toHistoryItem(jsonObject)
                }

                collector.emit(mappedData)
            }
        }
    }
    /**
     * The newest mapped page replaces the previous one in the local adapter; an unfinished earlier
     * submitData is abandoned.
     */
    suspend fun CoroutineScope.invoke() {
        mappedFlow.collectLatest { pagingData ->
            fragment.localAdapter!!.submitData(pagingData)
        }
    }
}

/**
 * Standalone flow that converts each emitted page of JSON objects into history items through the
 * given mapper.
 */
private class RefreshMappedFlow(
    private val flow: Flow<PagingData<JSONObject>>,
    private val mapper: HistoryItemMapper
) : Flow<PagingData<HistoryListModel>> {

    /**
     * The upstream flow is collected once per downstream collector, with mapping applied on the
     * way through.
     */
    override suspend fun collect(collector: FlowCollector<PagingData<HistoryListModel>>) {
        val mappedCollector = RefreshMappedCollector(collector, mapper)
        flow.collect(mappedCollector)
    }

    private class RefreshMappedCollector(
        private val collector: FlowCollector<PagingData<HistoryListModel>>,
        private val mapper: HistoryItemMapper
    ) : FlowCollector<PagingData<JSONObject>> {

        /**
         * The mapper runs per item as pages are read, not when the PagingData is emitted.
         */
        override suspend fun emit(value: PagingData<JSONObject>) {
            val mappedData: PagingData<HistoryListModel> = value.map { jsonObject ->
                mapper.toHistoryItem(jsonObject)
            }

            collector.emit(mappedData)
        }
    }
}

/**
 * Wraps an adapter as a suspend callable, so a page flow can hand each PagingData straight to
 * submitData.
 */
private class RefreshPageCollector(private val adapter: HistoryAdapter) {
    suspend operator fun invoke(pagingData: PagingData<HistoryListModel>) {
        adapter.submitData(pagingData)
    }
}
