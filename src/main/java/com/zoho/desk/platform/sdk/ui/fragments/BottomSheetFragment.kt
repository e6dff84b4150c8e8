/*
 * Shows a platform screen as a Material bottom sheet and ties its list, bars and search to a
 * BottomSheetViewModel. onCreateView finds the wrapper views. clearPendingAction then sizes the
 * sheet, creates the view model and its data bridge, attaches the BottomSheetBehavior in the
 * hidden state and picks a target state, which onResume applies after layout. observeViewModel
 * builds the list adapter and subscribes handler objects, built with this fragment, to the view
 * model streams, while showSegment and showSegmentWithItems render or rebind each segment into its
 * wrapper. handleSheetState swaps the full and peek top bars, dismisses sheets that have no
 * collapsed detent, and on hiding pops the screen and passes pendingResult to the parent fragment
 * manager.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPScreen.ZPScreenConfiguration.ZPDetentState
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.sdk.ui.classic.addItemView
import com.zoho.desk.platform.sdk.ui.classic.applyDetentHeight
import com.zoho.desk.platform.sdk.ui.classic.applyHeight
import com.zoho.desk.platform.sdk.ui.classic.applyMargins
import com.zoho.desk.platform.sdk.ui.classic.applyViewStyle
import com.zoho.desk.platform.sdk.ui.classic.bindViewData
import com.zoho.desk.platform.sdk.ui.classic.collectViewData
import com.zoho.desk.platform.sdk.ui.classic.createViewLayoutParams
import com.zoho.desk.platform.sdk.ui.classic.findViewByKey
import com.zoho.desk.platform.sdk.ui.classic.focusWithCursorAtEnd
import com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter.AdapterData
import com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter.PatternListAdapter
import com.zoho.desk.platform.sdk.ui.classic.recyclerview.setupRecyclerView
import com.zoho.desk.platform.sdk.ui.classic.resolveMinHeight
import com.zoho.desk.platform.sdk.ui.classic.screens.createLayoutManager
import com.zoho.desk.platform.sdk.ui.classic.screens.findEditText
import com.zoho.desk.platform.sdk.ui.classic.screens.getBottomSheetState
import com.zoho.desk.platform.sdk.ui.classic.screens.renderSegmentLayout
import com.zoho.desk.platform.sdk.ui.classic.screens.styleSegment
import com.zoho.desk.platform.sdk.ui.util.hideKeyboard
import com.zoho.desk.platform.sdk.ui.util.launchOnMain
import com.zoho.desk.platform.sdk.ui.util.orFalse
import com.zoho.desk.platform.sdk.ui.util.orZero
import com.zoho.desk.platform.sdk.ui.util.setViewVisible
import com.zoho.desk.platform.sdk.ui.util.showKeyboard
import com.zoho.desk.platform.sdk.ui.viewmodel.BottomSheetViewModel
import com.zoho.desk.platform.sdk.util.observeNonNull
import com.zoho.desk.platform.sdk.util.subscribeNonNull
import com.zoho.desk.platform.sdk.view.R

/**
 * A screen shown as a bottom sheet over the one below: a top bar (full and peek variants when the
 * segment has two patterns), an optional search, a list with its header and a bottom bar.
 * sheetCallback receives this during construction.
 */
@Suppress("LeakingThis")
internal class BottomSheetFragment : ZPlatformUIFragment() {

    /**
     * Assigned in clearPendingAction, which also stores it as baseViewModel, so any use before
     * that throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: BottomSheetViewModel

    /**
     * All five wrappers are looked up in onCreateView from the inflated layout; each segment type
     * renders into its own wrapper.
     */
    lateinit var listWrapper: FrameLayout
    lateinit var headerWrapper: FrameLayout
    /**
     * Its alpha tracks the sheet's slide offset, and a click on it hides the sheet.
     */
    lateinit var outsideTouchWrapper: FrameLayout
    lateinit var topNavigationWrapper: FrameLayout
    lateinit var bottomNavigationWrapper: FrameLayout

    /**
     * The BottomSheetBehavior is attached to bottomSheetContainerLayout; containerLayout is the
     * content wrapper inside it and is also searched by setTitle and bound for container segments.
     */
    lateinit var bottomSheetContainerLayout: ViewGroup
    lateinit var containerLayout: ViewGroup

    /** The content of the sheet below its bars. */
    val contentView: View?
        get() = if (::containerLayout.isInitialized) containerLayout else null

    /**
     * The screen's first listItem segment, found in clearPendingAction; while it is null,
     * observeViewModel builds no adapter and setupList builds no list.
     */
    var listSegment: ZPlatformUIProto.ZPSegment? = null
    var listAdapter: PatternListAdapter? = null
    var recyclerView: RecyclerView? = null
    /**
     * Kept so onSaveInstanceState can store the scroll state in viewStateBundle for setupList to
     * restore.
     */
    private var layoutManager: LinearLayoutManager? = null
    private var adapterData: AdapterData? = null

    /**
     * Null until clearPendingAction runs, so every use goes through a safe call.
     */
    var bottomSheetBehavior: BottomSheetBehavior<ViewGroup>? = null

    /** The result to set on the screen below once the sheet has hidden: a request key and its bundle. */
    var pendingResult: Pair<*, *>? = null

    /**
     * Both stay null unless the top bar segment has two or more patterns; showSegment resets them
     * before each top bar render so setupTopNavigation builds fresh views.
     */
    private var topNavigation: FrameLayout? = null
    private var peekTopNavigation: FrameLayout? = null

    /**
     * Starts at 0; halfExpandable sets it to -1, the value of
     * BottomSheetBehavior.PEEK_HEIGHT_AUTO, and updatePeekHeight recomputes it for autoExpandable
     * sheets.
     */
    private var peekHeight: Int = 0
    /**
     * The state the sheet should rest in; onResume and updatePeekHeight apply it, and the
     * detentState action toggles it.
     */
    var sheetState = BottomSheetBehavior.STATE_COLLAPSED

    /**
     * The observer is kept so onDestroyView removes the listener from the same instance it was
     * added to.
     */
    private var viewTreeObserver: ViewTreeObserver? = null
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        updatePeekHeight()
    }

    /**
     * Registered on the behavior in clearPendingAction and briefly detached in performAction.
     */
    private val sheetCallback = SheetStateCallback(this)

    override fun observeViewModel() {
        super.observeViewModel()
        // A null listSegment skips adapter creation; a load-more listener is passed only for a
        // positive offset, so an offset of 0 gives a null listener and 0.
        listSegment?.let { segment ->
            val loadMoreOffset = viewModel.getLoadMoreOffset()
            val data = AdapterData(
                { data, items -> viewModel.bindListItem(data, items) },
                { data, items -> viewModel.bindSectionItem(data, items) },
                { data, items -> viewModel.bindItems(data, items) },
                zPlatformComponentListener,
                if (loadMoreOffset > 0) ListLoadMoreListener(this) else null,
                loadMoreOffset,
                segment.style.listStyle
            )
            adapterData = data
            // The adapter also receives the list header and section header segments, and takes its
            // diff callback from the view model.
            listAdapter = PatternListAdapter(listHeaderSegment, segment, sectionHeaderSegment, data).also {
                it.diffUtil = viewModel.getDiffUtil()
            }
        }

        // subscribeNonNull registrations are tied to disposable, while observeNonNull ones use
        // viewLifecycleOwner and so stop when the view is destroyed.
        viewModel.insertItems.subscribeNonNull(disposable, AdapterListUpdater(this))
        viewModel.updateItem.subscribeNonNull(disposable, ContactsAdapter(this))
        viewModel.updateItemWithViews.subscribeNonNull(disposable, ItemTagClickHandler(this))
        viewModel.removeItems.subscribeNonNull(disposable, AdapterItemRefresher(this))
        viewModel.clearDataState.observeNonNull(viewLifecycleOwner, AdapterCacheResetAction(this))
        viewModel.scrollRequests.subscribeNonNull(disposable, ScrollToPositionAction(this))
        viewModel.dataState.observeNonNull(viewLifecycleOwner, LoadListDataAction(this))
        viewModel.booleanPairSubject.subscribeNonNull(disposable, SheetExpandStateHandler(this))
        viewModel.itemUpdates.subscribeNonNull(disposable, ItemCallbackDispatcher(this))
        viewModel.loadMoreState.observeNonNull(viewLifecycleOwner, AdapterFlagUpdater(this))
        viewModel.resultDataSubject.subscribeNonNull(disposable, ResultStateHandler(this))
    }

    /**
     * A finishing result is kept until the sheet has hidden, and the sheet is hidden.
     */
    override fun observeLoadingState() {
        // A null baseViewModel means nothing is observed here.
        baseViewModel?.resultAndFinishState?.observeNonNull(viewLifecycleOwner, PairStateUpdater(this))
    }

    override fun showSegment(segmentType: ZPlatformUIProtoConstants.ZPSegmentType) {
        when (segmentType) {
            // Uses the same handler type as the dataState stream, invoked with an empty string.
            ZPlatformUIProtoConstants.ZPSegmentType.listItem -> LoadListDataAction(this).invoke("")
            ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar -> {
                // Clearing both views makes setupTopNavigation create and bind a new full and peek
                // pair.
                topNavigation = null
                peekTopNavigation = null
                // The default lambda renders the whole segment into whichever container
                // setupTopNavigation passes.
                topNavBarSegment?.let { segment ->
                    setupTopNavigation(segment, BindTopNavigationFunction(this)) { container: ViewGroup ->
                        renderSegmentLayout(
                            container,
                            "topNavigation",
                            segment,
                            BindTopNavigationFunction(this),
                            zPlatformComponentListener,
                            null
                        )
                    }
                }
            }

            ZPlatformUIProtoConstants.ZPSegmentType.search -> {
                // The two-pattern check inside setupTopNavigation looks at the top bar segment, so
                // when a full top view already exists the search segment is rendered into it
                // rather than into the wrapper.
                searchSegment?.let { segment ->
                    setupTopNavigation(segment, SearchResultsBinder(this), SearchSegmentInitializer(segment, this))
                    // After rendering, the first EditText in the top wrapper gets focus with the
                    // cursor at position 0 and the keyboard shown.
                    findEditText(topNavigationWrapper)?.run {
                        requestFocus()
                        setSelection(0)
                        showKeyboard()
                    }
                }
            }

            ZPlatformUIProtoConstants.ZPSegmentType.listHeader -> {
                listHeaderSegment?.let {
                    renderSegmentLayout(
                        headerWrapper,
                        "header",
                        it,
                        HeaderItemsBinder(this),
                        zPlatformComponentListener,
                        null
                    )
                }
            }

            ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar -> {
                bottomNavBarSegment?.let {
                    renderSegmentLayout(
                        bottomNavigationWrapper,
                        "bottomNavigation",
                        it,
                        BottomNavigationBinder(this),
                        zPlatformComponentListener,
                        null
                    )
                }
            }

            else -> {}
        }
    }

    override fun showSegmentWithItems(
        segmentType: ZPlatformUIProtoConstants.ZPSegmentType,
        items: List<*>,
    ) {
        // Items that are not ZPlatformViewData are dropped before binding.
        val viewDataList = items.filterIsInstance<ZPlatformViewData>()
        when (segmentType) {
            ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar -> bindViewData(
                arrayOf<ViewGroup?>(topNavigationWrapper),
                viewDataList
            )

            ZPlatformUIProtoConstants.ZPSegmentType.listHeader -> bindViewData(
                arrayOf<ViewGroup?>(headerWrapper),
                viewDataList
            )

            ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar -> bindViewData(
                arrayOf<ViewGroup?>(bottomNavigationWrapper),
                viewDataList
            )

            // Container data is bound across both the header wrapper and the content wrapper.
            ZPlatformUIProtoConstants.ZPSegmentType.container -> {
                bindViewData(arrayOf<ViewGroup?>(headerWrapper, containerLayout), viewDataList)
            }

            else -> {}
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.zplatform_fragment_bottom_sheet, container, false)
            .apply {
                // The root view's id is derived from the screen's rUid.
                id = zpScreen.value.rUid.hashCode()
                progressBar = findViewById(R.id.zplatform_progress)
                outsideTouchWrapper = findViewById(R.id.zplatform_outside_touch_wrapper)
                bottomSheetContainerLayout = findViewById(R.id.zplatform_bottom_sheet_container)
                containerLayout = findViewById(R.id.zplatform_content_wrapper)
                listWrapper = findViewById(R.id.list_wrapper)
                headerWrapper = findViewById(R.id.header_wrapper)
                errorContainer = findViewById(R.id.error_wrapper)
                topNavigationWrapper = findViewById(R.id.top_navigation_wrapper)
                bottomNavigationWrapper = findViewById(R.id.z_platform_bottom_navigation_wrapper)
            }
    }

    fun setupList() {
        // The list is built once per screen initialization; clearPendingAction (the screen's set-up)
        // resets recyclerView to null to allow a rebuild.
        if (recyclerView == null) {
            // Old items are cleared and the adapter notified before the list is rebuilt.
            listAdapter?.let { adapter ->
                adapter.items.clear()
                adapter.notifyDataSetChanged()
                viewStateBundle?.let {
                    // hasMore is restored only if it was saved; otherwise the adapter keeps its
                    // current value.
                    if (it.containsKey("Z_PLATFORM_LIST_LOAD_MORE")) {
                        adapter.hasMore = it.getBoolean("Z_PLATFORM_LIST_LOAD_MORE", false)
                    }
                }
                // adapterData builds the layout manager with viewStateBundle; without adapter data
                // a plain vertical LinearLayoutManager is used.
                val manager = adapterData?.createLayoutManager(requireContext(), viewStateBundle)
                    ?: LinearLayoutManager(requireContext())
                layoutManager = manager
                listWrapper.setupRecyclerView(
                    containerSegment,
                    listSegment,
                    adapter,
                    manager,
                    RecyclerViewSetup(this),
                    zpScreen.value
                )
            }
        }
        // Cleared whether or not a list was built on this call.
        pendingAction = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The scroll state and hasMore go into viewStateBundle rather than outState, which is
        // where setupList reads them back.
        layoutManager?.let { lm ->
            viewStateBundle?.apply {
                remove("RECYCLER_VIEW_STATE")
                putParcelable("RECYCLER_VIEW_STATE", lm.onSaveInstanceState())
            }
        }
        listAdapter?.let {
            viewStateBundle?.putBoolean("Z_PLATFORM_LIST_LOAD_MORE", it.hasMore)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * mapping turns the collected view data into the data to bind, and default renders the segment
     * when the two-view path does not apply.
     */
    private fun setupTopNavigation(
        segment: ZPlatformUIProto.ZPSegment,
        mapping: (ArrayList<ZPlatformViewData>) -> ArrayList<ZPlatformViewData>?,
        default: (ViewGroup) -> Unit,
    ) {
        // With two patterns the top bar has a full and a peek variant that swap by sheet state
        val handled = topNavBarSegment?.patternsList?.takeIf { it.size > 1 }?.let { patternsList ->
            val currentTopNavigation = topNavigation
            // If the full and peek views already exist, only the full view is re-rendered through
            // default.
            if (currentTopNavigation != null) {
                default(currentTopNavigation)
                Unit
            } else {
                val newTopNavigation =
                    FrameLayout(requireContext()).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    }
                topNavigation = newTopNavigation

                val newPeekTopNavigation =
                    FrameLayout(requireContext()).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        isClickable = true
                        isFocusable = true
                    }
                peekTopNavigation = newPeekTopNavigation

                // Pattern 0 is the full top bar shown when expanded; pattern 1 is the peek bar
                // shown when collapsed.
                val topNavigationItem = patternsList[0]
                val peekTopNavigationItem = patternsList[1]
                val listener = zPlatformComponentListener
                val items = ArrayList<ZPlatformViewData>()
                // View data for both patterns is gathered into one list; if mapping returns null
                // or an empty list, the wrapper keeps its old children.
                items.addAll(collectViewData(topNavigationItem, providerContainer))
                items.addAll(collectViewData(peekTopNavigationItem, providerContainer))
                mapping(items)?.takeIf { it.isNotEmpty() }?.let { viewData ->
                    topNavigationWrapper.removeAllViews()
                    topNavigationWrapper.layoutParams =
                        topNavigationWrapper.createViewLayoutParams(segment.segmentSizeAttribute, null)
                    // Each key lookup takes the first matching entry, so a key present in both
                    // patterns binds the same data in both views.
                    addItemView(topNavigationItem, newTopNavigation, "topNavigation", { key -> viewData.firstOrNull { it.key == key } }, listener)
                    addItemView(peekTopNavigationItem, newPeekTopNavigation, "peekTopNavigation", { key -> viewData.firstOrNull { it.key == key } }, listener)
                    topNavigationWrapper.applyViewStyle(listener, segment.style)
                    // The peek view is added last, so FrameLayout draws it above the full view.
                    topNavigationWrapper.addView(newTopNavigation)
                    topNavigationWrapper.addView(newPeekTopNavigation)
                }
                // Sets the right alpha and visibility for the state the sheet is already in.
                bottomSheetBehavior?.let { updateOverlayForState(it.state) }
            }
        }
        // handled is null only when there is no top bar segment or it has fewer than two patterns;
        // both branches of the let yield Unit otherwise.
        if (handled == null) default(topNavigationWrapper)
    }

    /**
     * Runs from onViewCreated: styles and sizes the sheet, creates the view model on its bridge
     * and sets up the sheet behaviour in its starting state.
     */
    override fun clearPendingAction() {
        pendingAction = null
        // Only the first listItem segment is used.
        listSegment = zpScreen.value.segmentsList.find {
            it.segmentType == ZPlatformUIProtoConstants.ZPSegmentType.listItem
        }
        bottomSheetContainerLayout.requestFocus()
        // Without a container segment the sheet keeps its layout sizes and style.
        containerSegment?.let { segment ->
            bottomSheetContainerLayout.applyDetentHeight(zpScreen.value.configuration.detentState)
            containerLayout.styleSegment(segment, zPlatformComponentListener)
            bottomSheetContainerLayout.layoutParams = bottomSheetContainerLayout.applyHeight(segment.segmentSizeAttribute)
            listWrapper.applyDetentHeight(zpScreen.value.configuration.detentState)
            // In a ConstraintLayout MATCH_CONSTRAINT lets the list fill the space between its
            // constraints.
            if (listWrapper.layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                (listWrapper.layoutParams as? ConstraintLayout.LayoutParams)?.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            }
            listWrapper.applyMargins(segment.segmentSizeAttribute)
        }
        viewModel = ViewModelProvider(this, viewModelFactory)[BottomSheetViewModel::class.java]
        baseViewModel = viewModel
        // Forces setupList to build the list again for this initialization.
        recyclerView = null
        // The binder is reused from the cache under this screen's host key.
        if (viewModel.dataBridge == null) {
            val binderCache = providerContainer.binderCache
            // getOrPut stores the new binder in the cache; if the cached binder is not a
            // ZPlatformBottomSheetDataBridge, the cast yields null and dataBridge stays null.
            viewModel.dataBridge = binderCache.binders.getOrPut(hostKey.value) {
                binderCache.prepareBinder(zpScreen.value, platformArguments)
            } as? com.zoho.desk.platform.binder.core.ZPlatformBottomSheetDataBridge
        }
        viewModel.setBaseDataBridge(viewModel.dataBridge)

        // Only auto-expandable sheets track layout changes, because only they size their peek from
        // the content.
        if (zpScreen.value.configuration.detentState == ZPDetentState.autoExpandable) {
            viewTreeObserver = containerLayout.viewTreeObserver
            viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
        }

        // The sheet starts hidden so the state posted from onResume moves it to sheetState.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetContainerLayout).apply {
            addBottomSheetCallback(sheetCallback)
            peekHeight = this@BottomSheetFragment.peekHeight
            isHideable = true
            state = BottomSheetBehavior.STATE_HIDDEN
        }

        // A non-null value from getBottomSheetState wins; otherwise halfExpandable and
        // autoExpandable start collapsed and every other detent starts expanded.
        sheetState = when (zpScreen.value.configuration.detentState) {
            ZPDetentState.halfExpandable -> {
                peekHeight = -1
                getBottomSheetState() ?: BottomSheetBehavior.STATE_COLLAPSED
            }

            ZPDetentState.autoExpandable -> {
                getBottomSheetState() ?: BottomSheetBehavior.STATE_COLLAPSED
            }

            else -> {
                getBottomSheetState() ?: BottomSheetBehavior.STATE_EXPANDED
            }
        }

        viewModel.onExpanded()

        // A tap outside the sheet hides it.
        outsideTouchWrapper.setOnClickListener {
            setPanelVisible(false)
        }
    }

    override fun setPanelVisible(isVisible: Boolean) {
        // The isVisible flag is not read; every call sets the hidden state, on the main thread.
        launchOnMain {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    override fun onResume() {
        super.onResume()
        // Posted so the peek height and state are applied after the container has been laid out.
        bottomSheetContainerLayout.post {
            bottomSheetBehavior?.peekHeight = peekHeight
            bottomSheetBehavior?.state = sheetState
        }
    }

    fun handleSheetState(state: Int) {
        // The shared alpha and visibility changes run first; the branches below repeat some of
        // them and add state-specific work.
        updateOverlayForState(state)
        when (state) {
            BottomSheetBehavior.STATE_DRAGGING -> {
                // Dragging hides the keyboard and shows the peek bar so it can fade in as the
                // sheet moves.
                bottomSheetContainerLayout.hideKeyboard(false)
                peekTopNavigation?.visibility = View.VISIBLE
            }

            BottomSheetBehavior.STATE_EXPANDED -> {
                outsideTouchWrapper.alpha = 1f
                peekTopNavigation?.let {
                    it.alpha = 0f
                    it.visibility = View.GONE
                    topNavigation?.alpha = 1f
                }
            }

            BottomSheetBehavior.STATE_COLLAPSED -> {
                peekTopNavigation?.let {
                    it.alpha = 1f
                    it.visibility = View.VISIBLE
                    topNavigation?.alpha = 0f
                }
                // Sheets without a collapsed detent are dismissed instead of collapsing
                if (
                    zpScreen.value.configuration.detentState == ZPDetentState.auto
                    || zpScreen.value.configuration.detentState == ZPDetentState.full
                )
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            }

            BottomSheetBehavior.STATE_HIDDEN -> {
                try {
                    // The fragment manager is read before the back press, which can remove this
                    // fragment and make parentFragmentManager throw.
                    val parent = parentFragmentManager
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                    pendingResult?.let { result ->
                        val requestKey = result.first as? String
                        val bundle = result.second as? Bundle
                        // The result is delivered only when the key is a String and the value a
                        // Bundle; any other pair is dropped.
                        if (requestKey != null && bundle != null) parent.setFragmentResult(requestKey, bundle)
                    }
                } catch (e: IllegalStateException) {
                    // Fragment may no longer be attached
                }
            }

            else -> {}
        }
    }

    /**
     * Only the dragging, expanded and collapsed states change the bars; other states leave them as
     * they are.
     */
    fun updateOverlayForState(state: Int) {
        when (state) {
            BottomSheetBehavior.STATE_DRAGGING -> {
                peekTopNavigation?.visibility = View.VISIBLE
            }

            BottomSheetBehavior.STATE_EXPANDED -> {
                peekTopNavigation?.let {
                    it.alpha = 0f
                    it.visibility = View.GONE
                    topNavigation?.alpha = 1f
                }
            }

            BottomSheetBehavior.STATE_COLLAPSED -> {
                peekTopNavigation?.let {
                    it.alpha = 1f
                    it.visibility = View.VISIBLE
                    topNavigation?.alpha = 0f
                }
            }
        }
    }

    override fun performAction(
        action: ZPlatformUIProto.ZPAction,
        data: ZPlatformPatternData?,
    ) {
        // The detentState action toggles between expanded and collapsed; any other state counts as
        // not expanded and switches to expanded.
        if (action.definedAction == ZPlatformUIProto.ZPAction.ZPDefinedAction.detentState) {
            sheetState =
                if (sheetState == BottomSheetBehavior.STATE_EXPANDED) BottomSheetBehavior.STATE_COLLAPSED
                else BottomSheetBehavior.STATE_EXPANDED
            // The callback is detached while the state is set, called directly once with the new
            // state, then reattached 150 ms later, so state reports from the behavior in that
            // window do not reach it.
            bottomSheetBehavior?.removeBottomSheetCallback(sheetCallback)
            bottomSheetBehavior?.state = sheetState
            sheetCallback.onStateChanged(bottomSheetContainerLayout, sheetState)
            bottomSheetContainerLayout.postDelayed({
                bottomSheetBehavior?.addBottomSheetCallback(sheetCallback)
            }, 150)
        }
        // The base handling runs for every action, including detentState.
        super.performAction(action, data)
    }

    override fun setTitle(key: String) {
        // The wrappers are searched in this order, and the first view found for the key gets focus
        // with the cursor at the end.
        findViewByKey(
            key,
            topNavigationWrapper,
            bottomNavigationWrapper,
            headerWrapper,
            listAdapter?.parentView,
            containerLayout
        )?.focusWithCursorAtEnd()
    }

    override fun onDestroy() {
        // The list references are dropped with the fragment, after the view-scoped cleanup in
        // onDestroyView.
        recyclerView = null
        listAdapter = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        viewTreeObserver?.let {
            // A ViewTreeObserver can stop being alive, and removing a listener from a dead one
            // throws, hence the check.
            if (it.isAlive) {
                it.removeOnGlobalLayoutListener(globalLayoutListener)
            }
        }
        super.onDestroyView()
    }

    // Peek height follows the content, capped at 75% of the screen height
    private fun updatePeekHeight() {
        val state = zpScreen.value.configuration.detentState
        if (state != ZPDetentState.autoExpandable) return

        // The container's minimum height is added only while the progress bar or loader is
        // visible; otherwise it counts as 0.
        val contentHeight = containerSegment?.segmentSizeAttribute?.let { attr ->
            context?.let { resolveMinHeight(it, attr) }
        }.takeIf {
            progressBar?.isVisible.orFalse() || loaderLayout?.isVisible.orFalse()
        }.orZero().toInt()

        // Uses the whole display height; on a 2000 px tall display the cap is 1500 px.
        val maxAllowedPeek = Resources.getSystem().displayMetrics.heightPixels * 0.75
        // The lower bottom edge of the list and, when visible, the error container decides how
        // tall the content is.
        val nestedScrollViewOrRecyclerViewBottom = maxOf(
            recyclerView?.bottom.orZero().toInt(),
            errorContainer?.bottom?.takeIf {
                errorContainer?.isVisible == true
            }.orZero().toInt()
        )

        // For example, a list wrapper top of 100, a list bottom of 800 and no loader give 900,
        // below a 1500 cap, so the peek is 900; a sum of 1800 would be cut to 1500.
        val targetPeek = listWrapper.top + nestedScrollViewOrRecyclerViewBottom + contentHeight

        val resolvedPeekHeight = if (targetPeek < maxAllowedPeek) targetPeek else maxAllowedPeek.toInt()

        // Only a real change is applied, so repeated layout passes do not keep re-setting the
        // behavior state.
        if (peekHeight != resolvedPeekHeight) {
            peekHeight = resolvedPeekHeight
            bottomSheetBehavior?.peekHeight = resolvedPeekHeight
            bottomSheetBehavior?.state = sheetState
        }
    }

    fun onSlideOffset(slideOffset: Float) {
        // BottomSheetBehavior reports offsets from -1 when hidden through 0 when collapsed to 1
        // when expanded; for sheets with a collapsed detent 1 is added, so the overlay is clear
        // when hidden and opaque from collapsed upward, and an offset of -0.5 gives 0.5.
        val alphaValue = if (zpScreen.value.configuration.detentState == ZPDetentState.autoExpandable
            || zpScreen.value.configuration.detentState == ZPDetentState.halfExpandable) slideOffset + 1
        else slideOffset
        outsideTouchWrapper.alpha = alphaValue

        // At the collapsed position with the full bar fully shown, the cross-fade is skipped and
        // the bars keep their alpha.
        if (slideOffset == 0.0f && topNavigation?.alpha == 1.0f) {
            return
        }

        // Cross-fades the bars by the offset; at 0.3 the full bar has alpha 0.3 and the peek bar
        // 0.7.
        peekTopNavigation?.let {
            topNavigation?.alpha = slideOffset
            it.alpha = 1 - slideOffset
        }
    }
}
