/*
 * Binds a screen segment to the fragment's view. A list screen with a list-item segment gets a
 * ListViewAdapter, stored on the fragment and shown in a RecyclerView that replaces the
 * container's contents. Every other segment is rendered through the view model. There the pattern
 * key picks the item that ItemPrepareCallback inflates once screen data is prepared. Both paths
 * return Unit.
 */
package com.zoho.desk.platform.sdk.v2.ui.util

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.zoho.desk.platform.binder.core.data.ZPScreenDataSource
import com.zoho.desk.platform.binder.core.ZPRender
import com.zoho.desk.platform.binder.core.ZPUIInstance
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPScreen
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPSegment
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.sdk.ui.classic.applyPadding
import com.zoho.desk.platform.sdk.ui.classic.applyViewStyle
import com.zoho.desk.platform.sdk.ui.classic.createViewLayoutParams
import com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter.ListViewAdapter
import com.zoho.desk.platform.sdk.v2.ui.component.listview.setConfiguration
import com.zoho.desk.platform.sdk.v2.ui.fragment.PlatformFragment
import com.zoho.desk.platform.sdk.v2.ui.component.util.resolveSegmentList

class ScreenSegmentBinder(private val fragment: PlatformFragment) : (ZPScreen, ZPSegment) -> Any? {
    override fun invoke(screen: ZPScreen, segment: ZPSegment): Any? {
        if (screen.screenType == ZPlatformUIProtoConstants.ZPScreenType.list && segment.segmentType == ZPlatformUIProtoConstants.ZPSegmentType.listItem) {
            val listViewUId = screen.rUid
            fragment.listAdapter = ListViewAdapter(
                identifier = listViewUId,
                listView = fragment.viewModel.value,
                patternList = segment.resolveSegmentList(fragment.headlessProvider.value),
                componentListener = fragment.componentFactory.value,
                cacheItemViews = true,
                onLoadMore = LoadMoreCallback(fragment)
            )
            // The adapter is read back into a local so it can be used as non-null, since the
            // mutable fragment.listAdapter property cannot be smart-cast.
            val adapter = fragment.listAdapter ?: return null
            with(fragment.containerWrapper) {
                // The id is the hash of the screen uid plus a fixed suffix, so rebuilding the same
                // screen gives the RecyclerView the same id.
                val viewId = "${listViewUId}Z_PLATFORM_RECYCLER_VIEW".hashCode()
                if (segment.segmentType == ZPlatformUIProtoConstants.ZPSegmentType.listItem) {
                    // Clearing first keeps a rebinding from stacking a second list under the old
                    // one.
                    this.removeAllViews()
                    val contentLayout = LinearLayout(context).apply {
                        orientation = LinearLayout.VERTICAL
                        layoutParams =
                            this.createViewLayoutParams(segment.segmentSizeAttribute, null)
                    }
                    addView(contentLayout)
                    val listView = RecyclerView(contentLayout.context).apply {
                        id = viewId
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        applyPadding(segment.segmentSizeAttribute)
                        setConfiguration(segment.style)
                    }
                    contentLayout.addView(listView)
                    listView.adapter = adapter
                    // Segment style goes on the wrapping layout once the list is in place, while
                    // padding and list configuration go on the RecyclerView itself.
                    contentLayout.applyViewStyle(fragment.componentFactory.value, segment.style)
                }
            }
            return Unit
        }
        // Any render result other than ZPRender.Render leaves patternKey null, and that null is
        // passed on to ItemPrepareCallback as the component key.
        val patternKey = (fragment.viewModel.value
            .render(ZPUIInstance.Screen(segment.segmentType.toScreenSegmentType())) as? ZPRender.Render)?.patternKey
        fragment.viewModel.value.prepareScreenData(
            ZPScreenDataSource.Container(
                ItemPrepareCallback(
                    fragment,
                    patternKey
                )
            )
        )
        return Unit
    }
}
