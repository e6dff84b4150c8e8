/*
 * Builds a list screen from its screen definition. onCreateView finds the wrappers in the inflated
 * screen view, and clearPendingAction picks the list item segment and ties the view model to a
 * list data bridge. observeViewModel then builds the adapter and connects each view-model stream
 * to a handler object that receives this fragment. setupList needs both the adapter from
 * observeViewModel and the list wrapper from onCreateView, and does nothing without either. The
 * list's scroll position and load-more flag pass through viewStateBundle when the view is
 * recreated.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.desk.platform.binder.core.ZPlatformListDataBridge
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.sdk.ui.classic.bindViewData
import com.zoho.desk.platform.sdk.ui.classic.createScreenView
import com.zoho.desk.platform.sdk.ui.classic.findViewByKey
import com.zoho.desk.platform.sdk.ui.classic.focusWithCursorAtEnd
import com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter.AdapterData
import com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter.PatternListAdapter
import com.zoho.desk.platform.sdk.ui.classic.recyclerview.setupRecyclerView
import com.zoho.desk.platform.sdk.ui.classic.screens.createLayoutManager
import com.zoho.desk.platform.sdk.ui.classic.screens.dispatchToolbarData
import com.zoho.desk.platform.sdk.ui.classic.screens.inflateToolbar
import com.zoho.desk.platform.sdk.ui.classic.screens.renderBottomNavigation
import com.zoho.desk.platform.sdk.ui.classic.screens.renderSegmentLayout
import com.zoho.desk.platform.sdk.ui.classic.screens.renderTopNavigation
import com.zoho.desk.platform.sdk.ui.classic.screens.styleSegment
import com.zoho.desk.platform.sdk.ui.viewmodel.ListDataViewModel
import com.zoho.desk.platform.sdk.ui.viewmodel.SegmentContentPatternLambda
import com.zoho.desk.platform.sdk.ui.viewmodel.UiStateForwarder
import com.zoho.desk.platform.sdk.util.observeNonNull
import com.zoho.desk.platform.sdk.util.subscribeNonNull
import com.zoho.desk.platform.sdk.view.R

/**
 * A list or grid screen: the rows of a ListDataViewModel in a RecyclerView below the top
 * navigation bar (or the native toolbar) and an optional search, above the bottom navigation bar.
 * The list header is the adapter's first row.
 */
internal class ListScreenFragment : ZPlatformUIFragment() {

    /**
     * Assigned in clearPendingAction. observeViewModel and the listItem and listHeader branches of
     * showSegment read it, so reading it before that call throws.
     */
    lateinit var viewModel: ListDataViewModel

    /**
     * The screen's first listItem segment, or the empty default segment when there is none, so
     * reads of its style never meet null.
     */
    lateinit var listItemSegment: ZPlatformUIProto.ZPSegment
    /**
     * Created in observeViewModel and cleared only in onDestroy, so it outlives a destroyed view.
     * setupList and onSaveInstanceState skip their work while it is null.
     */
    var listAdapter: PatternListAdapter? = null
    /**
     * While this is non-null, setupList returns at once. onDestroyView sets it to null, so the
     * list can be built again for the next view.
     */
    var recyclerView: RecyclerView? = null
    /**
     * The manager that setupList hands to the list. onSaveInstanceState stores its state under
     * "RECYCLER_VIEW_STATE".
     */
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Kept from observeViewModel so that setupList can build the layout manager from the list
     * style and the saved view state.
     */
    private var adapterData: AdapterData? = null

    /**
     * Receives the container style, the inflated native toolbar, and container and list header
     * data. It is also the extra container when the layout has no list wrapper.
     */
    var containerWrapper: ViewGroup? = null
    /**
     * The frame that setupList puts the list into. Without it, setupList does nothing.
     */
    private var listWrapper: FrameLayout? = null
    /**
     * Assigned in onCreateView. showSegment, showSegmentWithItems and setTitle use it, so they
     * must not run before the view exists.
     */
    private lateinit var topNavigationWrapper: ViewGroup
    private lateinit var bottomNavigationWrapper: FrameLayout
    /**
     * Kept even when hidden, because a native top navigation bar is inflated into it and its data
     * are dispatched to it.
     */
    private var toolbar: Toolbar? = null

    /** The top navigation segment, which decides between the native toolbar and the wrapper. */
    val segment: ZPlatformUIProto.ZPSegment?
        get() = topNavBarSegment

    /** The store of this screen's view models. */
    val viewModelStoreOwner: ViewModelStoreOwner
        get() = this

    /**
     * Runs from onViewCreated: styles the container, then creates the view model on the binder
     * cached for this screen's host key.
     */
    override fun clearPendingAction() {
        pendingAction = null
        // When the screen has several listItem segments, only the first one is used.
        listItemSegment = zpScreen.value.segmentsList.firstOrNull {
            it.segmentType == ZPlatformUIProtoConstants.ZPSegmentType.listItem
        } ?: ZPlatformUIProto.ZPSegment.getDefaultInstance()
        // With no container segment, the wrapper keeps its unstyled look.
        containerSegment?.let { segment ->
            containerWrapper?.styleSegment(segment, zPlatformComponentListener)
        }
        // Scoped to this fragment, so the same instance comes back after the view is recreated and
        // keeps its bridge and data.
        viewModel = ViewModelProvider(this, viewModelFactory)[ListDataViewModel::class.java]
        // The base fragment then works on this same instance.
        baseViewModel = viewModel
        // The bridge is looked up only once per view-model instance. A kept view model reuses the
        // bridge it already has.
        if (viewModel.listBridge == null) {
            val binderCache = providerContainer.binderCache
            // A binder is prepared only when none is cached under hostKey, otherwise the cached
            // one is reused. If that binder is not a ZPlatformListDataBridge, the safe cast leaves
            // listBridge null.
            viewModel.listBridge = binderCache.binders.getOrPut(hostKey.value) {
                binderCache.prepareBinder(zpScreen.value, platformArguments)
            } as? ZPlatformListDataBridge
        }
        // Runs on every call, whether the bridge is new, reused or null.
        viewModel.setBaseDataBridge(viewModel.listBridge)
    }

    override fun observeViewModel() {
        // The base observers are registered before the list-specific ones below.
        super.observeViewModel()
        // A positive offset turns paging on: 5 gives the adapter an AttachmentListState, while 0
        // or less gives null and no load-more state.
        val loadMoreOffset = viewModel.getLoadMoreOffset()
        val data = AdapterData(
            ListItemBinderAlt(this),
            SectionItemBinderAlt(this),
            { patternData, items -> viewModel.bindItems(patternData, items) },
            zPlatformComponentListener,
            if (loadMoreOffset > 0) AttachmentListState(this) else null,
            loadMoreOffset,
            listItemSegment.style.listStyle
        )
        adapterData = data
        // The adapter gets the header, item and section header segments, so the list header is its
        // first row. Its diff callback comes from the view model.
        listAdapter = PatternListAdapter(listHeaderSegment, listItemSegment, sectionHeaderSegment, data).also {
            it.diffUtil = viewModel.getDiffUtil()
        }

        // Observers tied to viewLifecycleOwner stop with the view. The subscriptions below go into
        // disposable instead, and each handler holds this fragment.
        viewModel.dataState.observeNonNull(viewLifecycleOwner, ListDataLoader(this))
        viewModel.insertDataSubject.subscribeNonNull(disposable, UpdateRecyclerAdapterAction(this))
        viewModel.updateDataSubject.subscribeNonNull(disposable, UpdateContentItemAction(this))
        viewModel.updateSegmentDataSubject.subscribeNonNull(disposable, ItemClickDispatcher(this))
        viewModel.removeDataSubject.subscribeNonNull(disposable, AdapterItemUpdater(this))
        viewModel.scrollPositionSubject.subscribeNonNull(disposable, RecyclerScrollHandler(this))
        viewModel.clearDataLiveData.observeNonNull(viewLifecycleOwner, ClearAdapterLambda(this))
        viewModel.loadMoreLiveData.observeNonNull(viewLifecycleOwner, SecondaryAdapterFlagSetter(this))
        viewModel.resultDataSubject.subscribeNonNull(disposable, ArticleHost(this))
        viewModel.booleanPairSubject.subscribeNonNull(disposable, AppBarScrollUpdater(this))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The whole screen comes from its definition, and every id looked up below is one of its
        // parts.
        val root = createScreenView(inflater, container, zpScreen.value, savedInstanceState)
        progressBar = root.findViewById(R.id.z_platform_progress)
        containerWrapper = root.findViewById(R.id.z_platform_container_wrapper)
        listWrapper = root.findViewById(R.id.z_platform_list_wrapper)
        // When the layout has no list wrapper, the container wrapper serves as the extra
        // container.
        extraContainer = listWrapper ?: containerWrapper
        topNavigationWrapper = root.findViewById(R.id.z_platform_top_navigation_wrapper)
        bottomNavigationWrapper = root.findViewById(R.id.z_platform_bottom_navigation_wrapper)
        errorContainer = root.findViewById(R.id.z_platform_error_wrapper)
        drawerLayout = root.findViewById(R.id.z_platform_drawer_layout)
        // Read as a nullable View so that a layout without a toolbar is accepted.
        val toolbar: View? = root.findViewById(R.id.z_platform_toolbar)
        // Only a native top navigation bar uses the toolbar.
        if (toolbar != null && NativeSegmentCheck(this).invoke()) {
            toolbar.visibility = View.GONE
        }
        // A missing toolbar stays null here.
        this.toolbar = toolbar as Toolbar?
        return root
    }

    /**
     * Puts the list into its wrapper the first time rows arrive (again after the view was
     * recreated); the scroll position saved in the view state is restored.
     */
    fun setupList() {
        // The list is already in place for this view.
        if (recyclerView != null) return
        val adapter = listAdapter ?: return
        val wrapper = listWrapper ?: return
        // The fallback LinearLayoutManager is used when adapterData is missing or gives no
        // manager.
        val manager = adapterData?.createLayoutManager(requireContext(), viewStateBundle)
            ?: LinearLayoutManager(requireContext())
        layoutManager = manager
        viewStateBundle?.let {
            // hasMore changes only when the flag was saved, so a fresh bundle leaves the adapter's
            // own value alone.
            if (it.containsKey("Z_PLATFORM_LIST_LOAD_MORE")) {
                adapter.hasMore = it.getBoolean("Z_PLATFORM_LIST_LOAD_MORE", false)
            }
        }
        wrapper.setupRecyclerView(
            containerSegment,
            listItemSegment,
            adapter,
            manager,
            ListItemAnimationBinder(this),
            zpScreen.value
        )
    }

    override fun showSegment(segmentType: ZPlatformUIProtoConstants.ZPSegmentType) {
        when (segmentType) {
            // With no search key, the rows load for an empty query.
            ZPlatformUIProtoConstants.ZPSegmentType.listItem -> ListDataLoader(this).invoke(viewModel.searchKey ?: "")

            ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar -> {
                // A screen without a top navigation segment shows nothing here.
                val segment = topNavBarSegment ?: return
                // A native bar goes into the toolbar and hides the wrapper. Otherwise the wrapper
                // is shown and the segment is rendered into it.
                if (segment.configuration.isNative) {
                    containerWrapper?.let { inflateToolbar(toolbar, it) }
                    topNavigationWrapper.visibility = View.GONE
                } else {
                    topNavigationWrapper.visibility = View.VISIBLE
                    topNavigationWrapper.renderTopNavigation(segment, TopNavigationBinder(this), zPlatformComponentListener)
                }
            }

            ZPlatformUIProtoConstants.ZPSegmentType.search -> {
                val segment = searchSegment ?: return
                // Search renders into the same wrapper as the top navigation bar, under the key
                // "search".
                renderSegmentLayout(topNavigationWrapper, "search", segment, SearchBinder(this), zPlatformComponentListener)
            }

            // The header row of the list shows once the binder gives its data.
            ZPlatformUIProtoConstants.ZPSegmentType.listHeader -> viewModel.getZPlatformListHeaderData(
                SegmentContentPatternLambda(viewModel),
                UiStateForwarder(viewModel)
            )

            ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar -> {
                // A screen without a bottom navigation segment leaves the wrapper empty.
                val segment = bottomNavBarSegment ?: return
                bottomNavigationWrapper.renderBottomNavigation(segment, SecondaryBottomNavigationBinder(this), zPlatformComponentListener)
            }

            else -> {}
        }
    }

    override fun showSegmentWithItems(segmentType: ZPlatformUIProtoConstants.ZPSegmentType, items: List<*>) {
        // Items that are not ZPlatformViewData are dropped: three items with one string among them
        // leave two to bind.
        val viewDataList = items.filterIsInstance<ZPlatformViewData>()
        when (segmentType) {
            ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar -> {
                // A missing segment counts as non-native, so its data go to the wrapper.
                if (topNavBarSegment?.configuration?.isNative == true) {
                    dispatchToolbarData(toolbar, viewDataList)
                } else {
                    bindViewData(arrayOf<ViewGroup?>(topNavigationWrapper), viewDataList)
                }
            }

            ZPlatformUIProtoConstants.ZPSegmentType.search -> bindViewData(arrayOf<ViewGroup?>(topNavigationWrapper), viewDataList)

            ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar ->
                bindViewData(arrayOf<ViewGroup?>(bottomNavigationWrapper), viewDataList)

            // Container and header data are bound both to the adapter's header row and to the
            // container wrapper. A null parentView, before the adapter exists, is passed along as
            // null.
            ZPlatformUIProtoConstants.ZPSegmentType.container, ZPlatformUIProtoConstants.ZPSegmentType.listHeader ->
                bindViewData(arrayOf<ViewGroup?>(listAdapter?.parentView, containerWrapper), viewDataList)

            else -> {}
        }
    }

    override fun setTitle(key: String) {
        // Looks up the view with this key in the wrappers and the list, then focuses it with the
        // cursor at the end. Nothing happens when no view is found.
        findViewByKey(key, topNavigationWrapper, bottomNavigationWrapper, recyclerView, containerWrapper)?.focusWithCursorAtEnd()
    }

    /**
     * The list's scroll position and load-more flag go into the view state, from where setupList
     * restores them.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // The list state goes into viewStateBundle rather than outState, and it is written before
        // the base class saves.
        layoutManager?.let { manager ->
            viewStateBundle?.putParcelable("RECYCLER_VIEW_STATE", manager.onSaveInstanceState())
        }
        // setupList reads this flag back when it rebuilds the list.
        listAdapter?.let { viewStateBundle?.putBoolean("Z_PLATFORM_LIST_LOAD_MORE", it.hasMore) }
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // Clearing this lets setupList attach a list to the next view.
        recyclerView = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The adapter is kept across view recreation and released only here.
        listAdapter = null
        super.onDestroy()
    }

    companion object {
        /** Builds the list when it is not shown yet. */
        fun rebuildList(fragment: ListScreenFragment) {
            // The same guards as in setupList apply, so a list that is already shown is left as it
            // is.
            fragment.setupList()
        }
    }
}
