package selection.sheet

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.TooltipCompat
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.google.android.material.bottomsheet.BottomSheetDialog
import picklist.composables.SelectionList
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.model.ListItem
import app.model.SelectionConfig
import app.model.SelectionLimits
import app.ui.sheet.BaseSearchBottomSheet
import com.zoho.support.common.selection.models.SelectionMode
import com.zoho.evvevel.resources.FontManager
import kotlinx.coroutines.flow.MutableStateFlow
import picklist.viewmodel.SelectionLimiter
import picklist.viewmodel.SelectionStateViewModel
import picklist.viewmodel.SetSelectionViewModel
import ui.listing.ItemListPresenter

/**
 * Generic compose-based bottom sheet for selecting items from an [ItemListPresenter].
 *
 * Two factory modes via companion object:
 *
 * ┌──────────────────────┬──────────────────────────────────────────┐
 * │ Mode                 │ Factory method                           │
 * ├──────────────────────┼──────────────────────────────────────────┤
 * │ Static list          │ SelectionBottomSheet.staticInstance(config) │
 * │ Dynamic repository   │ SelectionBottomSheet.dynamicInstance(config, dataSource) │
 * └──────────────────────┴──────────────────────────────────────────┘
 *
 * Result is delivered via [SetSelectionViewModel] using [config.requestKey].
 */
class SelectionBottomSheet : BaseSearchBottomSheet() {

    companion object {

        /**
         * These keys must match the ones read back in onCreate. Only scalar settings go into the
         * bundle; static items, initial selection, data source and limits survive re-creation only
         * through SetSelectionViewModel.
         */
        private fun buildArguments(config: SelectionConfig): Bundle = Bundle().apply {
            putString("arg_request_key", config.requestKey)
            putString("arg_title", config.title)
            putString("arg_selection_mode", config.selectionMode.name)
            putBoolean("arg_search_enabled", config.searchEnabled)
            putBoolean("arg_pull_to_refresh_enabled", config.pullToRefreshEnabled)
            putBoolean("arg_show_back_navigation", config.showBackNavigation)
            putBoolean("arg_select_all_enabled", config.selectAllEnabled)
        }

        /**
         * Creates a sheet backed by a static item list.
         *
         * The [config] must have [SelectionConfig.getStaticItems] set (non-null).
         * No [ItemListPresenter] is needed — items are filtered locally.
         *
         * @throws IllegalArgumentException if [config.getStaticItems] is null.
         */
        fun staticInstance(config: SelectionConfig): SelectionBottomSheet {
            // Static and dynamic factories are mutually exclusive: staticItems being null or
            // non-null is what selects the mode later.
            require(config.staticItems != null) {
                "SelectionBottomSheet.staticInstance() requires config with staticItems set. " +
                "For dynamic data, use SelectionBottomSheet.dynamicInstance(config, dataSource)."
            }
            return SelectionBottomSheet().apply {
                arguments = buildArguments(config)
                this.config = config
            }
        }

        /**
         * Creates a sheet backed by a live [ItemListPresenter].
         *
         * The [config] must NOT have [SelectionConfig.getStaticItems] set (null).
         * Items are loaded and displayed via the [dataSource].
         *
         * @throws IllegalArgumentException if [config.getStaticItems] is non-null.
         */
        fun dynamicInstance(config: SelectionConfig, dataSource: ItemListPresenter): SelectionBottomSheet {
            require(config.staticItems == null) {
                "SelectionBottomSheet.dynamicInstance() requires config without staticItems. " +
                "For static items, use SelectionBottomSheet.staticInstance(config)."
            }
            return SelectionBottomSheet().apply {
                arguments = buildArguments(config)
                this.config = config
                this.dataSource = dataSource
            }
        }

        /** The factories under the names the screens call them by: with a data source, [dynamicInstance]; without, [staticInstance]. */
        fun newInstance(config: SelectionConfig, dataSource: ItemListPresenter): SelectionBottomSheet = dynamicInstance(config, dataSource)

        fun newInstance(config: SelectionConfig): SelectionBottomSheet = staticInstance(config)

        fun newStaticInstance(config: SelectionConfig): SelectionBottomSheet = staticInstance(config)
    }

    // ── State ────────────────────────────────────────────────────────────────

    lateinit var config: SelectionConfig

    private var requestKey: String = ""
    private var title: String = ""
    private var selectionMode: SelectionMode = SelectionMode.Single
    private var searchEnabled: Boolean = false
    private var pullToRefreshEnabled: Boolean = true
    private var allowDismiss: Boolean = true
    private var showBackNavigation: Boolean = true
    private var staticItems: List<ListItem>? = null
    private var hasStaticItems: Boolean = false

    /** Set once items are submitted so onDestroy does not cancel the selection. */
    private var selectionConfirmed = false

    /**
     * Set when the fragment was re-created and config could not be restored.
     * Triggers a dismiss in onViewCreated so the user is not left with an empty sheet.
     */
    private var dismissRequested = false

    // Compose state for static item filtering
    private val searchQuery = MutableStateFlow("")
    private val filteredItems = MutableStateFlow<List<ListItem>>(emptyList())
    private val isLoading = MutableStateFlow(false)

    /** Selection state, scoped to this fragment. */
    private val viewModel: SelectionStateViewModel by viewModels()

    // Activity-scoped ViewModel that stores config, data source and limits and delivers the result per request key
    private lateinit var selectionSheetVM: SetSelectionViewModel

    // ── Init ─────────────────────────────────────────────────────────────────

    /**
     * The dataSource for dynamic mode, set by [dynamicInstance] or restored from [selectionSheetVM].
     *
     * In dynamic mode, items are loaded once [dataSource.reload] is called from
     * [onViewCreated] (skipped when restoring from saved state).
     */
    private var dataSource: ItemListPresenter? = null

    // ── Header data ──────────────────────────────────────────────────────────

    /** Optional limits; when set, a [SelectionLimiter] is built for the content. */
    var eventListener: SelectionLimits? = null

    /** Header "select all" icon, created in populateHeader when enabled. */
    private var selectAllEnabled: Boolean = false
    private var selectAllButton: ImageView? = null

    // ── LifecycleOwner ───────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        // Missing arguments give an empty key, which is still used for the ViewModel lookups
        // below.
        requestKey = arguments?.getString("arg_request_key") ?: ""

        val viewModelProvider = ViewModelProvider(requireActivity())
        selectionSheetVM = viewModelProvider[SetSelectionViewModel::class.java]

        // A system re-created fragment is built through the no-arg constructor, so `config` is
        // initialized only when a factory method built this instance. That is the only case where
        // the config, data source and limits are stored under requestKey for later restoration.
        if (::config.isInitialized) {
            // Fresh creation via factory — store config + dataSource so a re-created fragment can restore them
            selectionSheetVM.setResultConfig(requestKey, config, dataSource, eventListener)
        } else {
            // Re-creation — `config` was not set, fall back to the activity-scoped SetSelectionViewModel.
            val savedConfig = selectionSheetVM.getConfig(requestKey)
            // Falling back to the stored entry restores config, dataSource and eventListener
            // together. If nothing is stored, a config is rebuilt from the scalar arguments only,
            // so that the fields below can still be read before the sheet is dismissed.
            if (savedConfig != null) {
                config = savedConfig
                dataSource = selectionSheetVM.getSource(requestKey)
                eventListener = selectionSheetVM.getLimits(requestKey)
            } else {
                // Config truly unavailable — dismiss to avoid empty sheet
                config = SelectionConfig(
                    requestKey,
                    arguments?.getString("arg_title") ?: "",
                    SelectionMode.valueOf(
                        arguments?.getString("arg_selection_mode")
                            ?: SelectionMode.Single.name
                    ),
                    arguments?.getBoolean("arg_search_enabled", false)
                        ?: false,
                    arguments?.getBoolean("arg_pull_to_refresh_enabled", true)
                        ?: true,
                    true,
                    emptySet(),
                    null,
                    arguments?.getBoolean("arg_show_back_navigation", true)
                        ?: true,
                    arguments?.getBoolean("arg_select_all_enabled", false)
                        ?: false,
                )
                // Checked in onViewCreated, which dismisses before any items are wired or loaded.
                dismissRequested = true
            }
        }

        title = config.title
        selectionMode = config.selectionMode
        searchEnabled = config.searchEnabled
        pullToRefreshEnabled = config.pullToRefreshEnabled
        allowDismiss = config.highlightSearchQuery
        showBackNavigation = config.showBackNavigation
        selectAllEnabled = config.selectAllEnabled
        staticItems = config.staticItems
        hasStaticItems = staticItems != null

        // Initialize selection ViewModel with the initial selection.
        // Skip if restoring from saved state to avoid overriding persisted selections.
        if (savedInstanceState == null) {
            // On re-creation the fragment-scoped selection is restored, and re-initializing here
            // would overwrite it with the config's initial selection.
            viewModel.initialize(config.initialSelection)
        }

        // Every field above is assigned before super.onCreate, so anything it triggers already
        // sees the final mode, title and flags.
        super.onCreate(savedInstanceState)
    }

    // ── onDestroy ────────────────────────────────────────────────────────────

    override fun onDestroy() {
        super.onDestroy()

        // onDestroy can run without onCreate having reached the ViewModel lookup, so the stored
        // entry is touched only when the lookup happened.
        if (::selectionSheetVM.isInitialized) {
            // selectionConfirmed is set only by submitItems, so every other way out of the sheet
            // cancels the request, except a recreation for a configuration change.
            if (!selectionConfirmed && activity?.isChangingConfigurations != true) {
                selectionSheetVM.cancelSelection(requestKey)
            }

            // Config change (rotation, dark mode) — preserve results; a new fragment re-attaches
            if (activity?.isChangingConfigurations == true) return

            // Real dismissal — clear the stored results for this request key.
            selectionSheetVM.clearResults(requestKey)
        }
    }

    // ── ViewCreated ──────────────────────────────────────────────────────────

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the fragment was re-created and config could not be restored,
        // dismiss immediately to avoid an empty sheet.
        if (dismissRequested) {
            // Unlike dismiss(), this does not throw when the host state was already saved. The
            // early return skips the select-all wiring and loading.
            dismissAllowingStateLoss()
            return
        }

        // Wire "Select All" header icon
        selectAllButton?.let { button ->
            val items = staticItems
            // selectAllButton is non-null only if populateHeader already created the icon. Without
            // static items the icon gets neither tooltip nor click listener.
            if (items != null) {
                val totalCount = items.size
                TooltipCompat.setTooltipText(button, getString(com.zoho.support.R.string.common_select_all))
                button.setOnClickListener {
                    onSelectAllClicked(totalCount, items, it)
                }
            }
        }

        // hasStaticItems is fixed in onCreate and decides static or dynamic mode everywhere,
        // including search and Compose content.
        if (hasStaticItems) {
            // Static mode: populate filtered items directly from config.
            filteredItems.value = staticItems!!
        } else {
            // Dynamic mode: reload ONLY on fresh open.
            // Skip on config changes (e.g., rotation) — dataSource already has its items.
            if (savedInstanceState == null) {
                // The data source outlives the fragment, so a re-created sheet reuses its loaded
                // items instead of reloading.
                dataSource?.reload()
            }
        }
    }

    // ── Compose content ──────────────────────────────────────────────────────

    /**
     * Builds the Compose content. Static mode collects the local flows; dynamic mode collects
     * the data source's flows, falling back to remembered defaults when there is no data source.
     */
    private fun buildComposeView(): ComposeView = ComposeView(requireContext()).apply {
        // The composition lives as long as the fragment's view tree, not the fragment, so a
        // recreated view starts a fresh composition.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            val staticMode = hasStaticItems
            val ds = dataSource

            // In dynamic mode without a data source, the fallback flows are remembered so that
            // recomposition collects the same instance instead of a new empty flow each time.
            val items = if (staticMode) filteredItems.collectAsStateWithLifecycle()
                else ds?.recentItems?.collectAsStateWithLifecycle() ?: remember { MutableStateFlow(emptyList<ListItem>()) }.collectAsStateWithLifecycle()
            val loading = if (staticMode) isLoading.collectAsStateWithLifecycle()
                else ds?.resolvedItems?.collectAsStateWithLifecycle() ?: remember { MutableStateFlow(false) }.collectAsStateWithLifecycle()
            val showFav = if (staticMode) remember { MutableStateFlow(false) }.collectAsStateWithLifecycle()
                else ds?.favoriteItems?.collectAsStateWithLifecycle() ?: remember { MutableStateFlow(false) }.collectAsStateWithLifecycle()
            val showPending = if (staticMode) remember { MutableStateFlow(false) }.collectAsStateWithLifecycle()
                else ds?.pendingItems?.collectAsStateWithLifecycle() ?: remember { MutableStateFlow(false) }.collectAsStateWithLifecycle()

            // selectionLimiter is only built when eventListener is provided; null = no limit / no callbacks.
            val selectionLimiter = remember(eventListener) {
                eventListener?.let { SelectionLimiter(viewModel, it) }
            }
            val searchQueryState = searchQuery.collectAsStateWithLifecycle()

            MaterialTheme {
                selectionContent(
                    loadingState = loading,
                    itemsState = items,
                    staticMode = staticMode,
                    dataSource = ds,
                    showPendingState = showPending,
                    selectionLimiter = selectionLimiter,
                    searchQueryState = searchQueryState,
                    showFavoritesState = showFav,
                )
            }
        }
    }

    // ── BaseSearchBottomSheet callbacks ──────────────────────────────────────

    override fun isHeaderEnabled(): Boolean = true

    override fun isFooterEnabled(): Boolean = false

    override fun isSearchLayoutSkipped(): Boolean = true

    override fun attachSearchContainer(container: FrameLayout) {
        // No-op
    }

    override fun getCloseIconRes(): Int = if (showBackNavigation) com.zoho.support.R.drawable.ic_menu_back_arrow else 0

    override fun isCompactMode(): Boolean = true

    override fun isGrabberEnabled(): Boolean = true

    override fun isSearchEnabledByDefault(): Boolean = searchEnabled

    override fun prepareSearch() {}

    override fun createQueryListener(): SearchView.OnQueryTextListener {
        return object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // A null query counts as empty and whitespace is trimmed, so a query of only
                // spaces shows the full list again.
                val q = (query ?: "").trim()
                searchQuery.value = q
                // Dynamic items are searched by the data source;
                // static items are filtered locally.
                if (!hasStaticItems) {
                    // Dynamic results come back through the data source's flows. Only static mode
                    // changes filteredItems.
                    dataSource?.search(q)
                } else {
                    filterItems(q)
                }
                return true
            }

            override fun onQueryTextChange(query: String?): Boolean {
                val q = (query ?: "").trim()
                searchQuery.value = q
                if (!hasStaticItems) {
                    dataSource?.search(q)
                } else {
                    filterItems(q)
                }
                return true
            }
        }
    }

    override fun populateHeader(headerContainer: FrameLayout) {
        // Select-all writes straight to viewModel without going through a SelectionLimiter, so it
        // is offered only when no limits are set. It also needs multi-select and a static list
        // whose full size is known.
        val showSelectAll = selectAllEnabled
                && selectionMode == SelectionMode.Multi
                && hasStaticItems
                && eventListener == null

        val headerTitle = TextView(requireContext()).apply {
            text = title
            gravity = Gravity.CENTER_VERTICAL
            if (!showBackNavigation) textAlignment = View.TEXT_ALIGNMENT_CENTER
            setTextColor(requireContext().getColor(com.zoho.support.R.color.color_text_primary))
            textSize = 18f
            typeface = FontManager.getTypeface(FontManager.Font.BOLD)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }

        if (showSelectAll) {
            val row = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

            headerTitle.layoutParams = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1f
            )
            row.addView(headerTitle)

            val selectAllIcon = ImageView(requireContext()).apply {
                setImageResource(com.zoho.support.R.drawable.ic_select_all)
                setColorFilter(requireContext().getColor(com.zoho.support.R.color.icon_primary))
                contentDescription = getString(com.zoho.support.R.string.common_select_all)
                val padding12dp = resources.getDimensionPixelSize(com.zoho.support.R.dimen.dp12)
                setPadding(padding12dp, padding12dp, padding12dp, padding12dp)
                setBackgroundResource(com.zoho.support.R.drawable.icons_background)
                isClickable = true
                isFocusable = true
            }
            row.addView(
                selectAllIcon,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            selectAllButton = selectAllIcon
            headerContainer.addView(row)
        } else {
            headerTitle.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            headerContainer.addView(headerTitle)
        }

        if (!showBackNavigation) {
            // This assumes the header container's layout params are MarginLayoutParams; any other
            // type throws here. They are reassigned so the view picks up the zero start margin.
            val params = headerContainer.layoutParams
            (params as ViewGroup.MarginLayoutParams).marginStart = 0
            headerContainer.layoutParams = params
        }
    }

    override fun populateContent(contentContainer: FrameLayout) {
        contentContainer.addView(buildComposeView())
    }

    override fun populateFooter(footerContainer: FrameLayout) {
        // No-op
    }

    override fun onCloseClick() {
        dismiss()
    }

    // ── Helpers ─────────────────────────────────────────────────────────────

    private fun onSelectAllClicked(totalCount: Int, items: List<ListItem>, @Suppress("UNUSED_PARAMETER") view: View) {
        val selectedSize = viewModel.selectedIds.value.size
        // With 5 static items, a click with 5 selected clears the selection, while a click with 3
        // selected replaces it with all 5. totalCount is captured when the listener is wired, not
        // on each click.
        if (selectedSize >= totalCount) {
            viewModel.clearSelection()
        } else {
            viewModel.replaceSelection(items)
        }
    }

    /**
     * The list of the sheet: the items (static ones filtered here, or the data source's), applied
     * as the selection; pull to refresh and paging go to the data source in dynamic mode. While the
     * list is touched the sheet does not drag.
     */
    @Composable
    private fun selectionContent(
        loadingState: State<Boolean>,
        itemsState: State<List<*>>,
        staticMode: Boolean,
        dataSource: ItemListPresenter?,
        showPendingState: State<Boolean>,
        selectionLimiter: SelectionLimiter?,
        searchQueryState: State<String>,
        showFavoritesState: State<Boolean>,
    ) {
        SelectionList(
            items = itemsState.value.filterIsInstance<ListItem>(),
            selectionMode = selectionMode,
            onApply = { submitItems(it) },
            isLoading = loadingState.value,
            onRefresh = { if (!staticMode) dataSource?.refresh() },
            onLoadMore = { if (!staticMode) dataSource?.loadMore() },
            isLoadingMore = showPendingState.value,
            showScrollbar = pullToRefreshEnabled,
            selectionStateVM = viewModel,
            limiter = selectionLimiter,
            searchQuery = searchQueryState.value,
            lockSheet = { draggable -> (dialog as? BottomSheetDialog)?.behavior?.isDraggable = draggable }
        )
    }

    private fun submitItems(items: Set<ListItem>) {
        // Set before dismiss() so that the onDestroy that follows does not cancel a selection that
        // was just delivered.
        selectionConfirmed = true
        selectionSheetVM.selectItems(requestKey, items)
        dismiss()
    }

    private fun filterItems(query: String) {
        val all = staticItems ?: return
        // Matching is a case-insensitive substring test on the display name. For example, "ab"
        // matches "Tab" and "ABC". A blank query restores the unfiltered list.
        filteredItems.value = if (query.isBlank()) all
        else all.filter { it.displayName.contains(query, ignoreCase = true) }
    }
}
