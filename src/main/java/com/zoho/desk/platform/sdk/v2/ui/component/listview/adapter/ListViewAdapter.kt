/*
 * Turns a ZPListView into RecyclerView rows and keeps them in step with the list's change notices.
 * getItem asks the list view to render a position and maps the returned pattern key to one of the
 * supplied pattern items. dispatchNotification turns each DiffOperation into adapter
 * notifications. When itemDiff is present, a DiffUtil pass decides the changes; otherwise the
 * positions carried by the operation are used.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter

import androidx.recyclerview.widget.DiffUtil
import com.zoho.desk.platform.binder.core.ZPListView
import com.zoho.desk.platform.binder.core.ZPRender
import com.zoho.desk.platform.binder.core.ZPUIInstance
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils
import com.zoho.desk.platform.sdk.util.DiffDelete
import com.zoho.desk.platform.sdk.util.DiffInsert
import com.zoho.desk.platform.sdk.util.DiffMove
import com.zoho.desk.platform.sdk.util.DiffOperation
import com.zoho.desk.platform.sdk.util.DiffRefresh
import com.zoho.desk.platform.sdk.util.DiffSelect
import com.zoho.desk.platform.sdk.util.DiffUpdate
import com.zoho.desk.platform.sdk.util.LoadMoreComplete
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.findItemByKey

/**
 * itemKeys is built once from patternList, in the same order, so an index in itemKeys names the
 * matching pattern.
 */
internal class ListViewAdapter(
    identifier: String,
    listView: ZPListView,
    val patternList: List<ZPlatformUIProto.ZPItem>,
    val componentListener: ComponentListener,
    private val cacheItemViews: Boolean,
    onLoadMore: (Int) -> Unit,
) : BaseListAdapter(listView, identifier, onLoadMore) {

    /**
     * Keys are used to determine pattern on render
     */
    val itemKeys: ArrayList<String> = ArrayList(patternList.map { it.key })

    override fun getItem(position: Int): ZPlatformUIProto.ZPItem? {
        // The list view decides which pattern each position uses; only a ZPRender.Render result
        // carries a pattern key.
        val itemRender = listView.render(ZPUIInstance.List(position))
        val index = if (itemRender is ZPRender.Render) {
            // A key missing from itemKeys, or a non-Render result, gives -1. getOrNull below then
            // turns this into a null key rather than an index error.
            if (itemKeys.contains(itemRender.patternKey)) itemKeys.indexOf(itemRender.patternKey) else -1
        } else -1
        // For example, if itemKeys is [header, row] and the render says row, index 1 looks up
        // "row" under the current appId.
        return patternList.findItemByKey(componentListener.appDataProvider.appId,
            key = itemKeys.getOrNull(index)
        )
    }

    override fun dispatchNotification(listViewNotifier: DiffOperation) {
        // Without view caching, the cache is sized to the current item count before any update is
        // applied.
        if (cacheItemViews.not()) recyclerView?.setItemViewCacheSize(itemCount)
        when (listViewNotifier) {
            DiffRefresh.instance -> {
                // The same shape repeats for refresh, insert, delete, move and update. With an
                // itemDiff, DiffUtil compares old and new items and dispatches exact changes,
                // ignoring the operation's positions. Without one, the operation's own range is
                // notified inside launchInScope.
                itemDiff?.let { diff ->
                    DiffUtil.calculateDiff(ListViewDiffCallback(diff))
                        .dispatchUpdatesTo(this@ListViewAdapter)
                } ?: kotlin.run {
                    // Without a diff, a refresh cannot name positions, so the whole data set is
                    // invalidated.
                    DimensionUtils.launchInScope {
                        notifyDataSetChanged()
                    }
                }
            }

            is DiffInsert -> {
                itemDiff?.let { diff ->
                    DiffUtil.calculateDiff(ListViewDiffCallback(diff))
                        .dispatchUpdatesTo(this@ListViewAdapter)
                } ?: kotlin.run {
                    DimensionUtils.launchInScope {
                        notifyItemRangeInserted(
                            listViewNotifier.positionStart,
                            listViewNotifier.itemCount
                        )
                    }
                }
            }

            is DiffDelete -> {
                itemDiff?.let { diff ->
                    DiffUtil.calculateDiff(ListViewDiffCallback(diff))
                        .dispatchUpdatesTo(this@ListViewAdapter)
                } ?: kotlin.run {
                    DimensionUtils.launchInScope {
                        notifyItemRangeRemoved(
                            listViewNotifier.positionStart,
                            listViewNotifier.itemCount
                        )
                    }
                }
            }

            is DiffMove -> {
                itemDiff?.let { diff ->
                    DiffUtil.calculateDiff(ListViewDiffCallback(diff))
                        .dispatchUpdatesTo(this@ListViewAdapter)
                } ?: kotlin.run {
                    DimensionUtils.launchInScope {
                        notifyItemMoved(
                            listViewNotifier.fromPosition,
                            listViewNotifier.toPosition
                        )
                    }
                }
            }

            is DiffUpdate -> {
                itemDiff?.let { diff ->
                    DiffUtil.calculateDiff(ListViewDiffCallback(diff))
                        .dispatchUpdatesTo(this@ListViewAdapter)
                } ?: kotlin.run {
                    DimensionUtils.launchInScope {
                        notifyItemRangeChanged(
                            listViewNotifier.positionStart,
                            listViewNotifier.itemCount
                        )
                    }
                }
            }

            is LoadMoreComplete -> {
                DimensionUtils.launchInScope {
                    // canLoadMore takes whatever the list reports, so a false value here stops
                    // further load-more requests from this completion on.
                    canLoadMore = listViewNotifier.isLoadMore

                    if (isLoadingMore) {
                        // The loading row is taken to be the last adapter position and is only
                        // removed when load-more is enabled. The flag is cleared either way.
                        if (loadMoreEnabled) notifyItemRemoved(itemCount - 1)
                        isLoadingMore = false
                    }

                    // itemCount is read after the loading flag is cleared. With 20 adapter rows
                    // and 30 list items, 10 rows are inserted at position 20; equal counts insert
                    // nothing.
                    notifyItemRangeInserted(itemCount, (listView.itemCount - itemCount))
                }

            }

            is DiffSelect -> {
                DimensionUtils.launchInScope {
                    // Selection only scrolls, smoothly or at once; nothing happens while no
                    // RecyclerView is attached.
                    recyclerView?.let {
                        if (listViewNotifier.smoothScroll) it.smoothScrollToPosition(listViewNotifier.position)
                        else it.scrollToPosition(listViewNotifier.position)
                    }
                }
            }
        }
    }
}
