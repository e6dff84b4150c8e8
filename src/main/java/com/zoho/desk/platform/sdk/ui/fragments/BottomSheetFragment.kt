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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPScreen.ZPScreenConfiguration.ZPDetentState
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.sdk.ui.classic.applySegmentStyle
import com.zoho.desk.platform.sdk.ui.classic.collapseView
import com.zoho.desk.platform.sdk.ui.classic.collectViewData
import com.zoho.desk.platform.sdk.ui.classic.contentAttrValueHeight
import com.zoho.desk.platform.sdk.ui.classic.createLayoutParams
import com.zoho.desk.platform.sdk.ui.classic.findViewByKey
import com.zoho.desk.platform.sdk.ui.classic.populateItems
import com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter.ZPlatformListAdapter
import com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter.ZPlatformListAdapterData
import com.zoho.desk.platform.sdk.ui.classic.recyclerview.setupRecyclerView
import com.zoho.desk.platform.sdk.ui.classic.renderPattern
import com.zoho.desk.platform.sdk.ui.classic.requestAccessibilityFocus
import com.zoho.desk.platform.sdk.ui.classic.screens.createLayoutManager
import com.zoho.desk.platform.sdk.ui.classic.screens.findSearchEditText
import com.zoho.desk.platform.sdk.ui.classic.screens.populateContainer
import com.zoho.desk.platform.sdk.ui.classic.screens.populateFlexBox
import com.zoho.desk.platform.sdk.ui.classic.screens.populateProps
import com.zoho.desk.platform.sdk.ui.classic.screens.savedSheetState
import com.zoho.desk.platform.sdk.ui.classic.setComponentState
import com.zoho.desk.platform.sdk.ui.classic.setSheetHeight
import com.zoho.desk.platform.sdk.ui.util.hideKeyboard
import com.zoho.desk.platform.sdk.ui.util.launchOnMain
import com.zoho.desk.platform.sdk.ui.util.orFalse
import com.zoho.desk.platform.sdk.ui.util.orZero
import com.zoho.desk.platform.sdk.ui.util.showKeyboard
import com.zoho.desk.platform.sdk.ui.viewmodel.BottomSheetViewModel
import com.zoho.desk.platform.sdk.util.createViewModel
import com.zoho.desk.platform.sdk.util.observeNonNull
import com.zoho.desk.platform.sdk.view.R

/**
 * sheetCallback receives this during construction.
 */
@Suppress("LeakingThis")
internal class BottomSheetFragment : ZPlatformUIFragment() {

    private lateinit var viewModel: BottomSheetViewModel

    private lateinit var listWrapper: FrameLayout
    private lateinit var headerWrapper: FrameLayout
    private lateinit var outsideTouchWrapper: FrameLayout
    private lateinit var topNavigationWrapper: FrameLayout
    private lateinit var bottomNavigationWrapper: FrameLayout

    private lateinit var bottomSheetContainerLayout: ViewGroup
    private lateinit var containerLayout: ViewGroup

    private var listSegment: ZPlatformUIProto.ZPSegment? = null
    private var listAdapter: ZPlatformListAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private lateinit var adapterData: ZPlatformListAdapterData

    private var bottomSheetBehavior: BottomSheetBehavior<ViewGroup>? = null

    var pendingResult: Pair<String, Bundle>? = null

    private var topNavigation: FrameLayout? = null
    private var peekTopNavigation: FrameLayout? = null

    private var peekHeight: Int = 0
    private var sheetState = BottomSheetBehavior.STATE_COLLAPSED

    private var viewTreeObserver: ViewTreeObserver? = null
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        updatePeekHeight()
    }

    private val sheetCallback = SheetStateCallback(this)

    override fun observeViewModel() {
        super.observeViewModel()
        listSegment?.let { segment ->
            val listStyle = segment.style?.listStyle
            val loadMoreOffset = viewModel.getLoadMoreOffset()
            adapterData = ZPlatformListAdapterData(
                { data, items -> viewModel.bindListItem(data, items) },
                { data -> viewModel.onListItemClick(data) },
                { data, items -> viewModel.bindListItemViews(data, items) },
                componentListener,
                if (viewModel.getLoadMoreOffset() > 0) ({ viewModel.loadListData(true) }) else null,
                loadMoreOffset,
                listStyle
            )
            listAdapter = ZPlatformListAdapter(
                listHeaderSegment,
                segment,
                listFooterSegment,
                adapterData
            ).also {
                it.diffUtil = viewModel.getDiffUtil()
            }
        }

        viewModel.insertItems.observeNonNull(lifecycleOwner()) { insertItems ->
            if (insertItems.isEmpty()) return@observeNonNull
            // The start index is taken before appending. With 10 items and 5 inserted, positions
            // 10 to 14 are notified.
            val startIndex = listAdapter?.items?.size ?: 0
            listAdapter?.items?.addAll(insertItems)
            listAdapter?.notifyItemRangeInserted(startIndex, insertItems.size)
        }

        viewModel.updateItem.observeNonNull(lifecycleOwner()) { pair ->
            listAdapter?.apply {
                items[pair.first] = pair.second
                notifyItemChanged(pair.first)
            }
        }

        viewModel.updateItemWithViews.observeNonNull(lifecycleOwner()) { position ->
            listAdapter?.notifyItemChanged(position)
        }

        viewModel.removeItems.observeNonNull(lifecycleOwner()) { removed ->
            listAdapter?.items?.removeAll(removed)
            // A full refresh is used because the positions of the removed items are not known
            // here.
            listAdapter?.notifyDataSetChanged()
        }

        viewModel.clearDataState.observeNonNull(viewLifecycleOwner) {
            listAdapter?.items?.clear()
            listAdapter?.notifyDataSetChanged()
        }

        viewModel.scrollRequests.observeNonNull(lifecycleOwner()) { position ->
            recyclerView?.scrollToPosition(position)
        }

        viewModel.dataState.observeNonNull(viewLifecycleOwner) { dataState ->
            displayParentScreenState(dataState)
        }

        viewModel.booleanPairSubject.observeNonNull(lifecycleOwner()) {
            if (it.first) {
                setTitle(it.second as? String ?: "")
            }
        }

        viewModel.itemUpdates.observeNonNull(lifecycleOwner()) {
            listAdapter?.notifyDataSetChanged()
        }

        viewModel.loadMoreState.observeNonNull(viewLifecycleOwner) { hasMore ->
            listAdapter?.hasMore = hasMore
        }

        viewModel.resultDataSubject.observeNonNull(lifecycleOwner()) { result ->
            pendingResult = result
        }
    }

    override fun observeLoadingState() {
        baseViewModel?.resultAndFinishState?.observeNonNull(viewLifecycleOwner) {
            setupList()
        }
    }

    override fun showSegment(segmentType: ZPlatformUIProtoConstants.ZPSegmentType) {
        when (segmentType) {
            ZPlatformUIProtoConstants.ZPSegmentType.listItem -> viewModel.loadListData(false)
            ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar -> {
                // Dropping both bars makes setupTopNavigation build them anew instead of
                // re-populating the old full bar.
                topNavigation = null
                peekTopNavigation = null
                topNavBarSegment?.let { segment ->
                    setupTopNavigation(segment, { items ->
                        viewModel.bindTopNavigationItems(items)
                    }) { container: ViewGroup ->
                        container.populateProps(
                            "topNavigation",
                            segment,
                            { items -> viewModel.bindTopNavigationItems(items) },
                            componentListener,
                            null
                        )
                    }
                }
            }

            ZPlatformUIProtoConstants.ZPSegmentType.search -> {
                searchSegment?.let { segment ->
                    setupTopNavigation(segment, { items ->
                        viewModel.bindSearchItems(items)
                    }) { container: ViewGroup ->
                        container.populateProps(
                            "search",
                            segment,
                            { items -> viewModel.bindSearchItems(items) },
                            componentListener,
                            null
                        )
                    }
                    // Opening search focuses its field, puts the cursor at the start and shows the
                    // keyboard.
                    topNavigationWrapper.findSearchEditText()?.run {
                        requestFocus()
                        setSelection(0)
                        showKeyboard()
                    }
                }
            }

            ZPlatformUIProtoConstants.ZPSegmentType.listHeader -> {
                listHeaderSegment?.let {
                    headerWrapper.populateProps(
                        "header",
                        it,
                        { items -> viewModel.bindHeaderItems(items) },
                        componentListener,
                        null
                    )
                }
            }

            ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar -> {
                bottomNavBarSegment?.let {
                    bottomNavigationWrapper.populateFlexBox(
                        it,
                        { items -> viewModel.bindBottomNavigationItems(items) },
                        componentListener
                    )
                }
            }

            else -> {}
        }
    }

    override fun showSegmentWithItems(
        segmentType: ZPlatformUIProtoConstants.ZPSegmentType,
        viewDataList: List<*>,
    ) {
        when (segmentType) {
            ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar -> populateItems(
                arrayOf<ViewGroup>(topNavigationWrapper),
                viewDataList
            )

            ZPlatformUIProtoConstants.ZPSegmentType.listHeader -> populateItems(
                arrayOf<ViewGroup>(headerWrapper),
                viewDataList
            )

            ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar -> populateItems(
                arrayOf<ViewGroup>(bottomNavigationWrapper),
                viewDataList
            )

            ZPlatformUIProtoConstants.ZPSegmentType.container -> {
                // Container items are bound to both the header and the content wrapper.
                populateItems(arrayOf(headerWrapper, containerLayout), viewDataList)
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
                // The view id derives from the screen's rUid, so the same screen gets the same id
                // each time it is created.
                id = zpScreen.value.rUid.hashCode()
                progressBar = findViewById(R.id.zplatform_progress)
                outsideTouchWrapper = findViewById(R.id.zplatform_outside_touch_wrapper)
                bottomSheetContainerLayout = findViewById(R.id.zplatform_bottom_sheet_container)
                containerLayout = findViewById(R.id.zplatform_content_wrapper)
                listWrapper = findViewById(R.id.list_wrapper)
                headerWrapper = findViewById(R.id.header_wrapper)
                errorContainerView = findViewById(R.id.error_wrapper)
                topNavigationWrapper = findViewById(R.id.top_navigation_wrapper)
                bottomNavigationWrapper = findViewById(R.id.z_platform_bottom_navigation_wrapper)
            }
    }

    fun setupList() {
        // The list is built once per screen initialization; initializeScreen resets recyclerView
        // to null to allow a rebuild.
        if (recyclerView == null) {
            listAdapter?.let { adapter ->
                adapter.items.clear()
                adapter.notifyDataSetChanged()
                viewStateBundle?.let {
                    // The load-more flag is restored only when saved; otherwise the adapter keeps
                    // its current value.
                    if (it.containsKey("Z_PLATFORM_LIST_LOAD_MORE")) {
                        adapter.hasMore = it.getBoolean("Z_PLATFORM_LIST_LOAD_MORE", false)
                    }
                }
                // The layout manager is built with viewStateBundle, which holds the scroll state
                // saved in onSaveInstanceState.
                layoutManager = adapterData.createLayoutManager(requireContext(), viewStateBundle)
                listWrapper.setupRecyclerView(
                    containerSegment,
                    listSegment,
                    adapter,
                    layoutManager!!,
                    { recyclerView = it },
                    zpScreen.value
                )
            }
        }
        clearPendingAction()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        layoutManager?.let { lm ->
            viewStateBundle?.apply {
                remove("RECYCLER_VIEW_STATE")
                // Saved into viewStateBundle, not outState; setupList reads it back from there.
                putParcelable("RECYCLER_VIEW_STATE", lm.onSaveInstanceState())
            }
        }
        listAdapter?.let {
            viewStateBundle?.putBoolean("Z_PLATFORM_LIST_LOAD_MORE", it.hasMore)
        }
        super.onSaveInstanceState(outState)
    }

    private fun setupTopNavigation(
        segment: ZPlatformUIProto.ZPSegment,
        mapping: (ArrayList<Any?>) -> ArrayList<Any?>?,
        default: (ViewGroup) -> Unit,
    ) {
        // With two patterns the top bar has a full and a peek variant that swap by sheet state
        val handled = topNavBarSegment?.patternsList?.takeIf { it.size > 1 }?.let { patternsList ->
            val currentTopNavigation = topNavigation
            if (currentTopNavigation != null) {
                default(currentTopNavigation)
                // Returning Unit marks the case as handled, so the wrapper is not rendered by
                // default below.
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
                        // The peek bar sits on top of the full bar in the FrameLayout. Being
                        // clickable, it consumes touches instead of passing them to the full bar
                        // beneath.
                        isClickable = true
                        isFocusable = true
                    }
                peekTopNavigation = newPeekTopNavigation

                val topNavigationItem = patternsList[0]
                val peekTopNavigationItem = patternsList[1]
                val listener = componentListener
                val items = ArrayList<Any?>()
                // View data for both patterns is collected into one list, passed through the
                // mapping once, and shared by both renders.
                items.addAll(collectViewData(topNavigationItem, listener.screenData))
                items.addAll(collectViewData(peekTopNavigationItem, listener.screenData))
                mapping(items)?.takeIf { it.isNotEmpty() }?.let { viewData ->
                    topNavigationWrapper.removeAllViews()
                    topNavigationWrapper.layoutParams =
                        topNavigationWrapper.createLayoutParams(segment.segmentSizeAttribute, null)
                    renderPattern(topNavigationItem, newTopNavigation, "topNavigation", { viewData }, listener)
                    renderPattern(peekTopNavigationItem, newPeekTopNavigation, "peekTopNavigation", { viewData }, listener)
                    topNavigationWrapper.applySegmentStyle(listener, segment.style)
                    topNavigationWrapper.addView(newTopNavigation)
                    topNavigationWrapper.addView(newPeekTopNavigation)
                }
                // Brings the freshly built bars in line with whatever state the sheet is already
                // in.
                bottomSheetBehavior?.let { updateOverlayForState(it.state) }
            }
        }
        // A null result, as when there are fewer than two patterns, falls back to rendering the
        // segment straight into the wrapper.
        if (handled == null) default(topNavigationWrapper)
    }

    override fun initializeScreen() {
        pendingAction = null
        listSegment = zpScreen.value.segmentsList.find {
            it.segmentType == ZPlatformUIProtoConstants.ZPSegmentType.listItem
        }
        bottomSheetContainerLayout.requestFocus()
        containerSegment?.let { segment ->
            bottomSheetContainerLayout.setComponentState(zpScreen.value.configuration.detentState)
            containerLayout.populateContainer(segment, componentListener)
            bottomSheetContainerLayout.setSheetHeight(segment.segmentSizeAttribute)
            listWrapper.setComponentState(zpScreen.value.configuration.detentState)
            // In a ConstraintLayout a height of 0 means match constraints, so the list fills the
            // space between its constraints.
            if (listWrapper.layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                (listWrapper.layoutParams as? ConstraintLayout.LayoutParams)?.height = 0
            }
            listWrapper.collapseView(segment.segmentSizeAttribute)
        }
        viewModel = createViewModel(BottomSheetViewModel::class, { this }) { viewModelFactory }
        baseViewModel = viewModel
        recyclerView = null
        viewModel.initDataBridge(
            dataProvider.value.binderFactory,
            host.value,
            zpScreen.value,
            screenBundle
        )

        // Only auto-expandable sheets track layout, so their peek can follow the content height.
        if (zpScreen.value.configuration.detentState == ZPDetentState.autoExpandable) {
            // The observer is kept so the same instance is used for removal in onDestroyView.
            viewTreeObserver = containerLayout.viewTreeObserver
            viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
        }

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetContainerLayout).apply {
            addBottomSheetCallback(sheetCallback)
            peekHeight = this@BottomSheetFragment.peekHeight
            isHideable = true
            // The sheet starts hidden; the real target state is applied in onResume, so it moves
            // in from hidden.
            state = BottomSheetBehavior.STATE_HIDDEN
        }

        sheetState = when (zpScreen.value.configuration.detentState) {
            ZPDetentState.halfExpandable -> {
                // -1 is BottomSheetBehavior.PEEK_HEIGHT_AUTO. It reaches the behavior only in
                // onResume, since the behavior got the previous value above.
                peekHeight = -1
                // A previously saved sheet state wins over the detent default.
                savedSheetState() ?: BottomSheetBehavior.STATE_COLLAPSED
            }

            ZPDetentState.autoExpandable -> {
                savedSheetState() ?: BottomSheetBehavior.STATE_COLLAPSED
            }

            else -> {
                savedSheetState() ?: BottomSheetBehavior.STATE_EXPANDED
            }
        }

        viewModel.onExpanded()

        outsideTouchWrapper.setOnClickListener {
            setPanelVisible(false)
        }
    }

    override fun setPanelVisible(isVisible: Boolean) {
        launchOnMain {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    override fun onResume() {
        super.onResume()
        // Posted so peek and state are applied after the sheet has been laid out.
        bottomSheetContainerLayout.post {
            bottomSheetBehavior?.peekHeight = peekHeight
            bottomSheetBehavior?.state = sheetState
        }
    }

    fun handleSheetState(state: Int) {
        // Overlay visibility is synced first; the branches below add the state-specific side
        // effects.
        updateOverlayForState(state)
        when (state) {
            BottomSheetBehavior.STATE_DRAGGING -> {
                // Starting a drag hides the keyboard, e.g. the one opened for search.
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
                    // A collapsed state is never kept for auto or full sheets: reaching it hides
                    // the sheet, which in turn leads to the hidden branch below.
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            }

            BottomSheetBehavior.STATE_HIDDEN -> {
                try {
                    // parentFragmentManager is read before going back, because after the pop this
                    // fragment may be detached and the getter would throw. The pending result is
                    // then set on the manager captured here.
                    val parent = parentFragmentManager
                    requireActivity().onBackPressed()
                    pendingResult?.let { parent.setFragmentResult(it.first, it.second) }
                } catch (e: IllegalStateException) {
                    // Fragment may no longer be attached
                }
            }

            else -> {}
        }
    }

    /**
     * Shows only one of the full and peek bars per settled state. While dragging, both stay
     * visible so they can cross-fade.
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
        if (action.definedAction == ZPlatformUIProto.ZPAction.ZPDefinedAction.detentState) {
            // Toggles between expanded and collapsed only. Any other current value, such as
            // half-expanded, leads to expanded.
            sheetState =
                if (sheetState == BottomSheetBehavior.STATE_EXPANDED) BottomSheetBehavior.STATE_COLLAPSED
                else BottomSheetBehavior.STATE_EXPANDED
            // The callback is detached while the new state is set, so the behavior's own
            // notifications during the switch are not delivered. It is then called directly,
            // exactly once, with the target state. It is attached again 150 ms later.
            bottomSheetBehavior?.removeBottomSheetCallback(sheetCallback)
            bottomSheetBehavior?.state = sheetState
            sheetCallback.onStateChanged(bottomSheetContainerLayout, sheetState)
            bottomSheetContainerLayout.postDelayed({
                bottomSheetBehavior?.addBottomSheetCallback(sheetCallback)
            }, 150)
        }
        super.performAction(action, data)
    }

    override fun setTitle(key: String) {
        findViewByKey(
            key,
            topNavigationWrapper,
            bottomNavigationWrapper,
            headerWrapper,
            listAdapter?.rootView,
            containerLayout
        )?.requestAccessibilityFocus()
    }

    override fun onDestroy() {
        recyclerView = null
        listAdapter = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        viewTreeObserver?.let {
            // Removing a listener from an observer that is no longer alive throws, hence the
            // check.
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

        // Content height counts only while the progress bar or loader is visible; otherwise it is
        // 0.
        val contentHeight = context?.contentAttrValueHeight(containerSegment?.segmentSizeAttribute).takeIf {
            progressBar?.isVisible.orFalse() || loaderView?.isVisible.orFalse()
        }.orZero().toInt()

        val maxAllowedPeek = Resources.getSystem().displayMetrics.heightPixels * 0.75
        val nestedScrollViewOrRecyclerViewBottom = maxOf(
            recyclerView?.bottom.orZero().toInt(),
            errorContainerView?.bottom?.takeIf {
                errorContainerView?.isVisible == true
            }.orZero().toInt()
        )

        // Example: listWrapper.top 200, list bottom 900 and content 0 give 1100. On a 2000 px
        // screen the cap is 1500, so 1100 is used; a target of 1800 would be cut to 1500.
        val targetPeek = listWrapper.top + nestedScrollViewOrRecyclerViewBottom + contentHeight

        val resolvedPeekHeight = if (targetPeek < maxAllowedPeek) targetPeek else maxAllowedPeek.toInt()

        // The behavior is touched only when the peek actually changes. This keeps repeated global
        // layouts from re-applying the state each pass.
        if (peekHeight != resolvedPeekHeight) {
            peekHeight = resolvedPeekHeight
            bottomSheetBehavior?.peekHeight = resolvedPeekHeight
            // Re-applies the intended state so the sheet settles at the new peek.
            bottomSheetBehavior?.state = sheetState
        }
    }

    fun onSlideOffset(slideOffset: Float) {
        // For the collapsible detents the offset runs from -1 at hidden to 0 at collapsed. Adding
        // 1 maps that to overlay alpha 0 to 1, e.g. -0.5 gives 0.5.
        val alphaValue = if (zpScreen.value.configuration.detentState == ZPDetentState.autoExpandable
            || zpScreen.value.configuration.detentState == ZPDetentState.halfExpandable) slideOffset + 1
        else slideOffset
        outsideTouchWrapper.alpha = alphaValue

        // At rest in the collapsed position while the full bar is opaque, the cross-fade is
        // skipped. Otherwise offset 0 would set the full bar to alpha 0.
        if (slideOffset == 0.0f && topNavigation?.alpha == 1.0f) {
            return
        }

        peekTopNavigation?.let {
            // Cross-fade: at offset 0.25 the full bar is at 0.25 and the peek bar at 0.75.
            topNavigation?.alpha = slideOffset
            it.alpha = 1 - slideOffset
        }
    }
}
