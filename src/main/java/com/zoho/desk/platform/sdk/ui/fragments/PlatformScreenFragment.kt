/*
 * Renders a platform detail screen from the segments of zpScreen: top and bottom navigation bars,
 * a container, and optional collapsing and floating headers. onCreate finds the header segments,
 * and onCreateView inflates the layout and caches its wrapper views. clearPendingAction obtains
 * the DetailDataViewModel and binds it to the binder cache, host key, screen and arguments.
 * observeViewModel then attaches helper callbacks to the view model's streams, showSegment renders
 * a segment, and showSegmentWithItems binds item data into that segment's wrapper. The app bar's
 * collapse state is written to viewStateBundle on save and reapplied when the collapsing header is
 * rendered.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import androidx.core.view.doOnLayout
import androidx.lifecycle.ViewModelProvider
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.sdk.ui.classic.createScreenView
import com.zoho.desk.platform.sdk.ui.classic.bindViewData
import com.zoho.desk.platform.sdk.ui.classic.findViewByKey
import com.zoho.desk.platform.sdk.ui.classic.focusWithCursorAtEnd
import com.zoho.desk.platform.sdk.ui.classic.screens.DetailAdapterData
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils
import com.zoho.desk.platform.sdk.ui.viewmodel.DetailDataLambda
import com.zoho.desk.platform.sdk.ui.viewmodel.DetailDataViewModel
import com.zoho.desk.platform.sdk.ui.viewmodel.DetailUiStateLambda
import com.zoho.desk.platform.sdk.util.observeNonNull
import com.zoho.desk.platform.sdk.util.subscribeNonNull
import com.zoho.desk.platform.sdk.view.R
import com.zoho.desk.platform.sdk.ui.classic.screens.styleSegment
import com.zoho.desk.platform.sdk.ui.classic.screens.renderSegmentBody
import com.zoho.desk.platform.sdk.ui.classic.screens.dispatchToolbarData
import com.zoho.desk.platform.sdk.ui.classic.screens.inflateToolbar
import com.zoho.desk.platform.sdk.ui.classic.screens.renderBottomNavigation
import com.zoho.desk.platform.sdk.ui.classic.screens.renderTopNavigation

internal class PlatformScreenFragment : ZPlatformUIFragment() {

    /**
     * Set in onCreate to the first floatingHeader segment of the screen, or null when it has none.
     */
    var floatingHeaderSegment: ZPlatformUIProto.ZPSegment? = null
    /**
     * True when either header segment exists; onCreateView reads it to pick the content wrapper,
     * so onCreate must set it first.
     */
    var hasHeaderSegments: Boolean = false
    var collapsingHeaderWrapper: FrameLayout? = null
    var floatingHeaderWrapper: FrameLayout? = null
    /**
     * Assigned in onCreateView; showSegment, setTitle and showSegmentWithItems read it, so they
     * must not run before the view is created.
     */
    lateinit var topNavigationWrapper: ViewGroup
    var toolbar: Toolbar? = null

    var containerWrapper: ViewGroup? = null

    lateinit var bottomNavigationWrapper: FrameLayout
    /**
     * Built in observeViewModel, with a listener that carries this fragment's child fragment
     * manager and lifecycle.
     */
    var screenController: DetailAdapterData? = null
    /**
     * Read by setTitle and by container binding, both of which accept null; cleared in onDestroy.
     */
    var containerView: ViewGroup? = null

    /**
     * Lateinit and assigned only in clearPendingAction, so observeViewModel or the container case
     * of showSegment throws if reached before it.
     */
    lateinit var viewModel: DetailDataViewModel

    /**
     * Clears the pending action and restyles the extra container when both it and the container
     * segment exist. Then it obtains the DetailDataViewModel, publishes it as baseViewModel and
     * binds it to the screen's cache, host key, screen and arguments.
     */
    override fun clearPendingAction() {
        pendingAction = null

        containerSegment?.let { segment ->
            extraContainer?.let { container ->
                container.styleSegment(segment, zPlatformComponentListener)
            }
        }

        // ViewModelProvider scoped to this fragment hands back the same instance while the
        // fragment's store lives, so calling this again rebinds the existing model rather than
        // making a new one.
        viewModel = ViewModelProvider(this, viewModelFactory)[DetailDataViewModel::class.java]
        baseViewModel = viewModel
        viewModel.bindBridge(
            providerContainer.binderCache,
            hostKey.value,
            zpScreen.value,
            platformArguments
        )
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // The detail adapter gets a listener with the child fragment manager and this lifecycle
        // swapped in; the field zPlatformComponentListener itself is not reassigned.
        val listener = zPlatformComponentListener.copy(
            fragmentManager = childFragmentManager,
            lifecycle = lifecycle
        )
        screenController = DetailAdapterData(
            ItemsBinder2(this),
            SetContainerViewAction(this),
            listener
        )

        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed; the subjects
        // below end with disposable instead.
        viewModel.dataState.observeNonNull(
            viewLifecycleOwner,
            LoadHeaderDataAction(this)
        )

        viewModel.booleanPairSubject.subscribeNonNull(
            disposable,
            AppBarToggleAction(this)
        )
        viewModel.uiStateSubject.subscribeNonNull(
            disposable,
            ContainerOffsetReporter(this)
        )
        viewModel.focusSubject.subscribeNonNull(disposable, ScrollToPositionLambda(this))
        viewModel.viewDataSubject.subscribeNonNull(
            disposable,
            InvokeTaggedListenerLambda(this)
        )
        viewModel.resultDataSubject.subscribeNonNull(disposable, HandleResultLambda(this))
    }

    /**
     * find keeps only the first segment of each header type, so a screen with two collapsing
     * headers renders just the first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        collapsingHeaderSegment = zpScreen.value.segmentsList.find {
            it.segmentType == ZPlatformUIProtoConstants.ZPSegmentType.collapsingHeader
        }
        floatingHeaderSegment = zpScreen.value.segmentsList.find {
            it.segmentType == ZPlatformUIProtoConstants.ZPSegmentType.floatingHeader
        }
        hasHeaderSegments = collapsingHeaderSegment != null || floatingHeaderSegment != null
    }

    /**
     * Inflates the screen layout and caches each wrapper view; the nullable fields stay null when
     * their id is absent from the layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = createScreenView(inflater, container, zpScreen.value, savedInstanceState)
        progressBar = root.findViewById(R.id.z_platform_progress)
        containerWrapper = root.findViewById(R.id.z_platform_container_wrapper)
        // With header segments the content is placed in the inner content wrapper
        extraContainer = root.findViewById(
            if (hasHeaderSegments) R.id.z_platform_content_wrapper else R.id.z_platform_container_wrapper
        )

        topNavigationWrapper = root.findViewById(R.id.z_platform_top_navigation_wrapper)
        bottomNavigationWrapper = root.findViewById(R.id.z_platform_bottom_navigation_wrapper)
        errorContainer = root.findViewById(R.id.z_platform_error_wrapper)
        collapsingHeaderWrapper = root.findViewById(R.id.z_platform_header_wrapper)
        floatingHeaderWrapper = root.findViewById(R.id.z_platform_floating_wrapper)
        drawerLayout = root.findViewById(R.id.z_platform_drawer_layout)

        val toolbar: View? = root.findViewById(R.id.z_platform_toolbar)
        if (toolbar != null) {
            // Only a native top navigation bar uses the toolbar.
            if (topNavBarSegment?.configuration?.isNative != true) {
                toolbar.visibility = View.GONE
            }
        }
        // The nullable cast leaves the field null when the layout has no toolbar; a view of
        // another class under that id would throw ClassCastException.
        this.toolbar = toolbar as Toolbar?
        return root
    }

    /**
     * Renders one segment type into its wrapper; types without a case, or whose segment is null,
     * do nothing. The container case renders nothing itself and instead asks the view model for
     * header data, passing two callbacks built on the view model.
     */
    override fun showSegment(segmentType: ZPlatformUIProtoConstants.ZPSegmentType) {
        when (segmentType) {
            ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar -> {
                val segment = this.topNavBarSegment
                if (segment != null) {
                    // A native bar sends its data to the toolbar and hides the wrapper; otherwise
                    // the wrapper is shown and rendered. The visible bar (the toolbar when native
                    // and present, else the wrapper) goes to layoutTop with containerWrapper.
                    val prevToolbarView = if (segment.configuration.isNative) {
                        // inflateToolbar runs only when extraContainer was found, but the wrapper
                        // is hidden either way.
                        extraContainer?.let { this.inflateToolbar(toolbar, it) }
                        topNavigationWrapper.visibility = View.GONE
                        // With a native segment but no toolbar in the layout, layoutTop waits on
                        // the hidden wrapper instead.
                        toolbar ?: topNavigationWrapper
                    } else {
                        topNavigationWrapper.visibility = View.VISIBLE
                        topNavigationWrapper.renderTopNavigation(
                            segment,
                            TopNavigationBinder2(this),
                            zPlatformComponentListener
                        )
                        topNavigationWrapper
                    }
                    layoutTop(prevToolbarView, containerWrapper)
                }
            }

            ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar -> {
                val segment = this.bottomNavBarSegment
                if (segment != null) {
                    bottomNavigationWrapper.renderBottomNavigation(
                        segment,
                        BottomNavigationBinder2(this),
                        zPlatformComponentListener
                    )
                }
            }

            ZPlatformUIProtoConstants.ZPSegmentType.container -> viewModel.getZPlatformHeaderData(
                DetailDataLambda(viewModel),
                DetailUiStateLambda(viewModel)
            )

            ZPlatformUIProtoConstants.ZPSegmentType.collapsingHeader -> {
                val segment = collapsingHeaderSegment
                if (segment != null) {
                    // Items are bound under pattern data named after the segment type, here
                    // "collapsingHeader".
                    val data = ZPlatformContentPatternData(segment.segmentType.name)
                    collapsingHeaderWrapper?.renderSegmentBody(
                        segment,
                        { items -> viewModel.bindItems(data, items) },
                        zPlatformComponentListener
                    )
                    // Reapplies the state saved by onSaveInstanceState without animation, only
                    // when viewStateBundle exists; with no saved flag the default true expands the
                    // app bar.
                    view?.findViewById<AppBarLayout>(R.id.z_platform_appbar_layout)?.let {
                        viewStateBundle?.let { bundle ->
                            it.setExpanded(
                                bundle.getBoolean("Z_PLATFORM_COLLAPSE_STATE", true),
                                false
                            )
                        }
                    }
                }
            }

            ZPlatformUIProtoConstants.ZPSegmentType.floatingHeader -> {
                val segment = floatingHeaderSegment
                if (segment != null) {
                    val data = ZPlatformContentPatternData(segment.segmentType.name)
                    floatingHeaderWrapper?.renderSegmentBody(
                        segment,
                        { items -> viewModel.bindItems(data, items) },
                        zPlatformComponentListener
                    )
                }
            }

            else -> {

            }
        }
    }


    /**
     * Looks up the view for key across the navigation wrappers, container view and extra
     * container, then focuses it with the cursor at the end; nothing happens when no view matches.
     */
    override fun setTitle(key: String) {

        val node = findViewByKey(key, topNavigationWrapper, bottomNavigationWrapper,containerView,extraContainer)
        node?.focusWithCursorAtEnd()
    }

    override fun showSegmentWithItems(
        segmentType: ZPlatformUIProtoConstants.ZPSegmentType, items: List<*>
    ) {
        // Entries that are not ZPlatformViewData are dropped, so an items list holding only other
        // types binds nothing.
        val viewDataList = items.filterIsInstance<ZPlatformViewData>()
        when (segmentType) {
            ZPlatformUIProtoConstants.ZPSegmentType.container -> {
                // Both the container view and the extra container receive the same data, and
                // either may be null.
                bindViewData(arrayOf(containerView, extraContainer), viewDataList)
            }

            ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar -> {
                val segment = this.topNavBarSegment
                // Same split as showSegment: a native top bar gets its data through the toolbar,
                // any other top bar through the wrapper.
                if (segment?.configuration?.isNative == true) {
                    dispatchToolbarData(toolbar, viewDataList)
                } else {
                    bindViewData(arrayOf(topNavigationWrapper), viewDataList)
                }
            }

            ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar -> {
                bindViewData(arrayOf(bottomNavigationWrapper), viewDataList)
            }

            ZPlatformUIProtoConstants.ZPSegmentType.collapsingHeader -> {
                bindViewData(arrayOf(collapsingHeaderWrapper), viewDataList)
            }

            ZPlatformUIProtoConstants.ZPSegmentType.floatingHeader -> {
                bindViewData(arrayOf(floatingHeaderWrapper), viewDataList)
            }

            else -> {

            }
        }

    }

    /**
     * The collapse flag goes into viewStateBundle, not outState, and is written only when the view
     * has an app bar and that bundle exists; showSegment reads it back for the collapsing header.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        (view?.findViewById<AppBarLayout>(R.id.z_platform_appbar_layout))?.let { appBarLayout ->
            viewStateBundle?.putBoolean(
                "Z_PLATFORM_COLLAPSE_STATE",
                DimensionUtils.isCollapsed(appBarLayout)
            )
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * The content is constrained below the top bar in the screen layout; once the bar is laid out
     * (its height may have changed with the new segment) the content is laid out again.
     */
    private fun layoutTop(topView: View, content: View?) {
        content ?: return
        topView.doOnLayout { content.requestLayout() }
    }

    override fun onDestroy() {
        containerView = null
        super.onDestroy()
    }
}
