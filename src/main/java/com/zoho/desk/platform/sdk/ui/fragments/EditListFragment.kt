/*
 * Renders an editable list screen by inflating a layout of wrapper views, styling them from the
 * screen's segments, and drawing each segment into its wrapper. clearPendingAction also does the
 * setup: it creates an EditListViewModel and attaches an edit-list data bridge, taken from a
 * binder cache keyed by host. observeViewModel then builds the list adapter and connects each view
 * model stream to a small action class that updates the views. onCreateView must run first,
 * because it assigns the wrappers. clearPendingAction must run before observeViewModel, which
 * reads the viewModel and listItemSegment that clearPendingAction assigns.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.ContentLoadingProgressBar
import com.zoho.desk.platform.binder.core.ZPlatformEditListDataBridge
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPSegment
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType
import com.zoho.desk.platform.sdk.view.R
import com.zoho.desk.platform.sdk.provider.AppDataProvider
import com.zoho.desk.platform.sdk.ui.classic.applyMargins
import com.zoho.desk.platform.sdk.ui.classic.applyViewStyle
import com.zoho.desk.platform.sdk.ui.classic.bindViewData
import com.zoho.desk.platform.sdk.ui.classic.findViewByKey
import com.zoho.desk.platform.sdk.ui.classic.focusWithCursorAtEnd
import com.zoho.desk.platform.sdk.ui.classic.screens.AdapterData
import com.zoho.desk.platform.sdk.ui.classic.screens.SegmentContext
import com.zoho.desk.platform.sdk.ui.theme.ThemeColorResolver
import com.zoho.desk.platform.sdk.ui.viewmodel.ContentPatternLambda
import com.zoho.desk.platform.sdk.ui.viewmodel.EditListViewModel
import com.zoho.desk.platform.sdk.ui.viewmodel.ListItemsLambda
import com.zoho.desk.platform.sdk.ui.viewmodel.UiStateLambda
import com.zoho.desk.platform.sdk.ui.viewmodel.UiStateTypeLambda
import androidx.lifecycle.ViewModelProvider
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.sdk.util.observeNonNull
import com.zoho.desk.platform.sdk.util.subscribeNonNull
import com.zoho.desk.platform.sdk.ui.classic.screens.styleSegment
import com.zoho.desk.platform.sdk.ui.classic.screens.renderTopNavigation
import com.zoho.desk.platform.sdk.ui.classic.screens.renderBottomNavigation
import com.zoho.desk.platform.sdk.ui.classic.screens.renderSegmentLayout
import com.zoho.desk.platform.sdk.ui.classic.screens.inflateToolbar
import com.zoho.desk.platform.sdk.ui.classic.screens.dispatchToolbarData

internal class EditListFragment : ZPlatformUIFragment() {

    /**
     * Null when the layout has no toolbar wrapper; the native toolbar calls then receive null.
     */
    var topNavigationToolbar:Toolbar? = null
    /**
     * Assigned in clearPendingAction; every other use here depends on that call having happened.
     */
    lateinit var viewModel: EditListViewModel
    lateinit var listWrapper: FrameLayout
    lateinit var topNavigationWrapper: FrameLayout
    lateinit var headerWrapper: FrameLayout
    lateinit var bottomNavigationWrapper: FrameLayout
    lateinit var progressWrapper: FrameLayout
    /**
     * Assigned only when the screen's segments include a listItem segment; observeViewModel builds
     * the list adapter from it.
     */
    lateinit var listItemSegment: ZPSegment
    lateinit var listAdapter: SegmentContext
    /**
     * Both adapter fields are built in observeViewModel, not at construction.
     */
    lateinit var adapterData: AdapterData
    var containerView: ViewGroup? = null
    /**
     * Nullable because the layout may lack container_wrapper; native toolbar inflation then falls
     * back to listWrapper.
     */
    var containerWrapper: ViewGroup? = null

    /**
     * The progress wrapper follows the base loading state and uses GONE, so it takes no space when
     * hidden.
     */
    override fun setLoadingVisible(isVisible: Boolean) {
        super.setLoadingVisible(isVisible)
        progressWrapper.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    @Suppress("UNCHECKED_CAST")
    override fun showSegment(segmentType: ZPSegmentType) {
        when(segmentType) {
            // Requests the edit list data, passing callbacks built on the view model for the items
            // and for the UI state.
            ZPSegmentType.listItem -> {
                viewModel.getZPlatformEditListData(
                    ListItemsLambda(viewModel),
                    UiStateLambda(viewModel)
                )
            }

            ZPSegmentType.topNavigationBar -> {
                topNavBarSegment?.let { segment ->
                    if (segment.configuration.isNative) {
                        inflateToolbar(topNavigationToolbar, containerWrapper ?: listWrapper)
                            .also { topNavigationWrapper.visibility = View.GONE }
                    } else {
                        topNavigationWrapper.visibility = View.VISIBLE
                        topNavigationToolbar?.visibility = View.GONE
                        topNavigationWrapper.renderTopNavigation(segment,
                            TopNavigationBinderForX(this),
                            zPlatformComponentListener
                        )
                    }
                }
            }

            ZPSegmentType.bottomNavigationBar -> {
                bottomNavBarSegment?.let { segment ->
                    bottomNavigationWrapper.renderBottomNavigation(segment,
                        BottomNavigationBinderForX(this),
                        zPlatformComponentListener
                    )
                }
            }

            ZPSegmentType.listHeader -> {
                // the header is rendered only when the view model does not take over the header data
                if (viewModel.getZPlatformListHeaderData(
                        ContentPatternLambda(viewModel),
                        UiStateTypeLambda(viewModel)
                    ).takeUnless { it } == null
                ) return

                // Reached only when getZPlatformListHeaderData returned false. A true result
                // becomes null through takeUnless and takes the early return, while false stays
                // non-null and gets past the check.
                listHeaderSegment?.let { segment ->
                    renderSegmentLayout(
                        headerWrapper,
                        "header",
                        segment,
                        PatternListBinder(this, ZPlatformContentPatternData("zPlatformListHeader")),
                        zPlatformComponentListener
                    )
                }
            }

            else -> {}
        }
    }
    
    /**
     * Does more than clear pendingAction: it also styles the wrappers, creates the view model and
     * attaches the data bridge.
     */
    override fun clearPendingAction() {
        pendingAction = null
        // style the list wrapper from the list item segment
        zpScreen.value.segmentsList.firstOrNull {
            it.segmentType == ZPSegmentType.listItem
        }?.let {
            // Kept for observeViewModel, which needs it to build the list adapter.
            listItemSegment = it
            listWrapper.applyViewStyle(zPlatformComponentListener, it.style)
        }

        containerSegment?.let { segment ->
            containerWrapper?.let {
                it.styleSegment(segment, zPlatformComponentListener)
            }
            // The container's background colour, resolved against the theme palettes, is also
            // applied to the progress wrapper; nothing is set when resolution yields null.
            ThemeColorResolver.resolve(segment.style.bgColorId,
                providerContainer.themeColorPalettes, null)?.let {
                progressWrapper.setBackgroundColor(it.toInt())
            }
            // The container's size margins go on the list wrapper, not on containerWrapper.
            listWrapper.applyMargins(segment.segmentSizeAttribute)
        }

        // create the view model
        viewModel = ViewModelProvider(this, viewModelFactory)[EditListViewModel::class.java]
        // The same instance is also stored as baseViewModel for the base class.
        baseViewModel = viewModel
        // get the data bridge, reusing the binder cached for this host
        val provider = providerContainer.binderCache
        val key = hostKey.value
        val screen = zpScreen.value
        val data = platformArguments
        // ViewModelProvider returns the existing view model when the fragment is recreated, so a
        // bridge that is already attached is kept and no binder lookup happens.
        if (viewModel.bridge == null) {
            // getOrPut prepares a binder only when none is cached under this host key, so screens
            // with the same key share one binder.
            val binder = provider.binders.getOrPut(key) { provider.prepareBinder(screen, data) }
            // A cached binder of another type leaves bridge null, and that null is what
            // setBaseDataBridge receives.
            viewModel.bridge = binder as? ZPlatformEditListDataBridge
        }

        // Runs on every call, including when the bridge was already attached earlier.
        viewModel.setBaseDataBridge(viewModel.bridge)
    }

    /**
     * The live data observer follows the view lifecycle, while the subject subscriptions are
     * collected in the shared disposable.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        val itemBinder = ListItemBinder(this)
        val sectionBinder = SectionItemBinder2(this)
        val listener = ListRenderedCallback(this)
        // The adapter pulls items and section items through the binders and reports a finished
        // layout through the callback.
        adapterData = AdapterData(
            getItems = itemBinder,
            getSectionItems = sectionBinder,
            onLayoutRendered = listener,
            componentListener = zPlatformComponentListener
        )
        // Items are rendered into listWrapper, using the segment captured in clearPendingAction
        // and the section header segment for patterns.
        listAdapter = SegmentContext(
            parent = listWrapper,
            itemSegmentData = listItemSegment,
            patternSegment = sectionHeaderSegment,
            adapterData = adapterData
        )

        // Tied to viewLifecycleOwner, so this observation ends with the view rather than with the
        // fragment.
        viewModel.dataState.observeNonNull(lifecycleOwner = viewLifecycleOwner, action = LoadEditListDataAction(this))
        viewModel.patternSubject.subscribeNonNull(disposable = disposable, action = ReplaceContentItemAction(this))
        viewModel.visibilitySubject.subscribeNonNull(disposable =  disposable, action = ContentVisibilityUpdater(this))
        viewModel.itemSubject.subscribeNonNull(disposable =  disposable, action =  ChildClickDispatcher(this))
        viewModel.focusSubject.subscribeNonNull(disposable = disposable, action =  FindChildByIdLambda(this))
        viewModel.scrollSubject.subscribeNonNull(disposable = disposable, action =  ScrollToItemLambda(this))
        viewModel.resultDataSubject.subscribeNonNull(disposable = disposable, action =  StateRenderLambda(this))
    }

    /**
     * Inflated without attaching to container, since the returned view is attached by the fragment
     * manager.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = inflater.inflate(R.layout.zplatform_fragment_edit_list, container, false)
        // The root id is the hash of the screen's rUid, so the same screen uid always yields the
        // same id.
        binding.id = zpScreen.value.rUid.hashCode()
        progressBar = binding.findViewById<ContentLoadingProgressBar>(R.id.zplatform_progress)
        containerWrapper = binding.findViewById<ViewGroup>(R.id.container_wrapper)
        listWrapper = binding.findViewById(R.id.list_wrapper)
        topNavigationWrapper = binding.findViewById(R.id.top_navigation_wrapper)
        val toolbarWrapper = binding.findViewById<View>(R.id.top_navigation_toolbar_wrapper)
        // Hidden before any segment is rendered whenever NonNativeSegmentCheck returns true.
        if (toolbarWrapper != null && NonNativeSegmentCheck(this).invoke()) {
            toolbarWrapper.visibility = View.GONE
        }
        // A missing toolbar wrapper leaves topNavigationToolbar null.
        topNavigationToolbar = toolbarWrapper as Toolbar?
        headerWrapper = binding.findViewById(R.id.header_wrapper)
        bottomNavigationWrapper = binding.findViewById(R.id.bottom_navigation_wrapper)
        progressWrapper = binding.findViewById(R.id.z_platform_progress_wrapper)
        // Assigned for the base fragment, which uses it as the error container.
        errorContainer = binding.findViewById<FrameLayout>(R.id.error_wrapper)
        return binding
    }

    override fun setTitle(key: String) {
        // Sets no text. It looks up the view for key across the wrappers (containerWrapper may be
        // null) and focuses it with the cursor placed at the end.
        findViewByKey(key, topNavigationWrapper, bottomNavigationWrapper, headerWrapper, containerWrapper)?.focusWithCursorAtEnd()
    }

    @Suppress("UNCHECKED_CAST")
    override fun showSegmentWithItems(segmentType: ZPSegmentType, items: List<*>) {
        // Entries that are not ZPlatformViewData are dropped, so a mixed list binds only its view
        // data.
        val viewDataList = items.filterIsInstance<ZPlatformViewData>()
        when (segmentType) {
            ZPSegmentType.topNavigationBar -> {
                // Follows the same native versus wrapper split as showSegment, so data reaches
                // whichever top bar is showing.
                if (topNavBarSegment?.configuration?.isNative == true) {
                    dispatchToolbarData(topNavigationToolbar, viewDataList)
                } else {
                    bindViewData(arrayOf<ViewGroup?>(topNavigationWrapper), viewDataList)
                }
            }
            ZPSegmentType.container -> {
                // Container data is bound into both containerWrapper and headerWrapper, so
                // matching keys in either are updated.
                bindViewData(arrayOf<ViewGroup?>(containerWrapper, headerWrapper), viewDataList)
            }
            ZPSegmentType.bottomNavigationBar -> {
                bindViewData(arrayOf<ViewGroup?>(bottomNavigationWrapper), viewDataList)
            }
            else -> {}
        }
    }

    override fun onDestroy() {
        // Cleared before the base teardown so the fragment no longer holds this view.
        containerView  = null
        super.onDestroy()
    }

    companion object {
        const val NONE = 0
    }
}
