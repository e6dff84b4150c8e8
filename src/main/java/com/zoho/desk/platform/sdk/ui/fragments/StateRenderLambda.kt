/*
 * Applies data results to an EditListFragment. A ViewSuccess renders the header segment into the
 * header wrapper. A ViewSuccessLoadMore refills the adapter's data list and rebuilds the content:
 * the parent is emptied, a ScrollStateView holding a vertical LinearLayout is built and filled
 * with the adapter's children, and a saved scroll offset is handed to a layout listener. Load-more
 * outcomes hide the loading indicator, a load-more failure shows its error state, and a plain
 * ViewFailure is ignored.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import android.view.View
import android.widget.LinearLayout
import com.zoho.desk.platform.sdk.ui.classic.applyPadding
import com.zoho.desk.platform.sdk.ui.classic.customviews.ScrollStateView
import com.zoho.desk.platform.sdk.ui.classic.screens.ContentChildBinder
import com.zoho.desk.platform.sdk.ui.classic.screens.ScrollRestoreListener
import com.zoho.desk.platform.sdk.ui.classic.screens.renderSegmentLayout
import com.zoho.desk.platform.sdk.ui.classic.setEdgeGlowColor
import com.zoho.desk.platform.sdk.ui.theme.ThemeColorResolver
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils
import com.zoho.desk.platform.sdk.util.DataResult
import com.zoho.desk.platform.sdk.util.ViewFailure
import com.zoho.desk.platform.sdk.util.ViewFailureLoadMore
import com.zoho.desk.platform.sdk.util.ViewSuccess
import com.zoho.desk.platform.sdk.util.ViewSuccessLoadMore
import com.zoho.desk.platform.sdk.view.R

internal class StateRenderLambda (private val fragment: EditListFragment) : (DataResult) -> Unit {

    override fun invoke(clicked: DataResult) {
        when (clicked) {
            is ViewSuccess -> {
                // Render the header segment into the header wrapper
                fragment.listHeaderSegment?.let { segment ->
                    val headerData = clicked.data
                    // Each binding request from the segment layout is answered by
                    // viewModel.bindItems with this result's data. Nothing is rendered when the
                    // fragment has no header segment.
                    renderSegmentLayout(
                        fragment.headerWrapper,
                        "header",
                        segment,
                        { items -> fragment.viewModel.bindItems(headerData, items) },
                        fragment.zPlatformComponentListener,
                        null
                    )
                }
            }

            is ViewFailure -> Unit

            is ViewSuccessLoadMore -> {
                fragment.listAdapter?.let { adapter ->
                    val newData = clicked.data

// Reuse existing list
                    adapter.dataList.clear()
                    // Only ZPlatformContentPatternData entries are kept; other types in the result
                    // are dropped.
                    adapter.dataList.addAll(newData.filterIsInstance<ZPlatformContentPatternData>())

                    val contentParent = adapter.parent
                    // The parent is emptied first, so each refresh ends with just the newly built
                    // scroll view in it.
                    contentParent.removeAllViews()

                    val segmentData = adapter.itemSegmentData
                    val adapterData = adapter.adapterData
                    val viewCreated = adapterData.onLayoutRendered
                    val listener = adapterData.componentListener

// Inflate content
                    val inflateLambda = ContentChildBinder(adapter)

// Build ScrollView
                    val scrollContext = contentParent.context
                    val scrollBundle = listener.savedBundle

                    // Built with the listener's saved bundle and the key
                    // Z_PLATFORM_EDIT_LIST_SCROLL_STATE; the restore step below reads the offset
                    // from its savedInstanceBundle under its key.
                    val scrollView = ScrollStateView(
                        scrollContext,
                        "Z_PLATFORM_EDIT_LIST_SCROLL_STATE",
                        scrollBundle
                    ).apply {
                        id = R.id.z_platform_edit_list_scroll_view
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        segmentData?.let {
                            applyPadding(it.segmentSizeAttribute)
                        }
                        // isFillViewport stretches the inner container to at least the viewport
                        // height when its content is shorter.
                        isFillViewport = true
                        hideKeyBoard = true
                    }

// Create inner container
                    val linear = LinearLayout(scrollContext).apply {
                        orientation = LinearLayout.VERTICAL
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    }

                    // The adapter's children are inflated into the vertical container. The
                    // container is then placed in the scroll view and passed to the
                    // onLayoutRendered callback.
                    inflateLambda(linear)
                    scrollView.addView(linear)

                    viewCreated.invoke(linear)

// Apply Edge Glow
                    segmentData?.style?.tintColorId?.let { tintId ->
                        ThemeColorResolver.resolve(
                            tintId,
                            listener.appDataProvider.themeColorPalettes,
                            null
                        )
                    }?.let { color ->
                        scrollView.setEdgeGlowColor(color)
                    }

// --------------------------------------------------
// Scroll Restoration
// --------------------------------------------------
                    val scrollY = scrollView.savedInstanceBundle
                        ?.getInt(scrollView.key, 0)
                        ?.takeIf { it > 0 }

                    // Only a saved offset above 0 triggers restoration; with no bundle, no entry
                    // or 0, no listener is added and visibility is unchanged.
                    scrollY?.let { target ->

                        if (scrollView.visibility == View.VISIBLE && target != 0) {
                            // INVISIBLE keeps the view in layout while the ScrollRestoreListener
                            // below is registered with the target offset and this observer.
                            scrollView.visibility = View.INVISIBLE
                        }

                        val observer = scrollView.viewTreeObserver

                        observer.addOnGlobalLayoutListener(
                            ScrollRestoreListener(scrollView, target, observer)
                        )
                    }

// Add once per data refresh
                    contentParent.addView(scrollView)

                }

                // These run even when the list adapter is null, so the error screen and loading
                // indicator are cleared on every load-more success.
                fragment.hideErrorScreen()
                fragment.setLoadingVisible(false)
            }

            is ViewFailureLoadMore -> {
                // A load-more failure shows its errorState and stops the loading indicator, and
                // the list is left as it was.
                fragment.showUiStateFor(clicked.errorState)
                fragment.setLoadingVisible(false)
            }

            else -> Unit
        }
    }

}
