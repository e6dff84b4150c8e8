/*
 * Adapts a ZPListView to RecyclerView. It picks each row's view type from the pattern key that the
 * list view renders for that position, and appends a progress row while more items load. It also
 * installs a scroll listener that requests more items. Several members cast this to
 * ListViewAdapter to reach itemKeys, patternList and componentListener, so any subclass has to be
 * a ListViewAdapter for those calls to succeed. View types are -2 for the progress row, an index
 * into itemKeys for a known pattern, and -1 otherwise; onCreateViewHolder reverses that mapping.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter

import android.view.ViewGroup
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.util.DiffOperation
import androidx.recyclerview.widget.RecyclerView
import com.zoho.desk.platform.binder.core.ZPListView
import com.zoho.desk.platform.binder.core.ZPRender
import com.zoho.desk.platform.binder.core.ZPUIInstance
import com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter.viewholder.ListItemViewHolder
import com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter.viewholder.PatternListViewHolder
import com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter.viewholder.ProgressViewHolder
import com.zoho.desk.platform.sdk.ui.classic.screens.createSegmentLayout

abstract class BaseListAdapter(
    val listView: ZPListView,
    val identifier: String,
    val onLoadMore: (count: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    internal var recyclerView: RecyclerView? = null
    internal val itemDiff = listView.diffUtil
    /**
     * Number of rows from the end at which scrolling triggers a load; zero or less disables the
     * trigger entirely.
     */
    val loadMoreIntervalCount = listView.loadMoreIntervalCount

    /**
     * Set by LoadMoreScrollListener when a load starts; while true, the last position is treated
     * as the progress row.
     */
    var isLoadingMore = false
    val loadMoreEnabled = true
    /**
     * When false, LoadMoreScrollListener stops requesting further pages.
     */
    var canLoadMore = true

    /**
     * Evaluated once, on first attach; yields null when the list's interval count is not positive.
     */
    private val loadMoreView = lazy(LoadMoreViewFactory(this))

    override fun getItemViewType(position: Int): Int {
        // -2 is the view type of the trailing load-more progress row
        if(loadMoreEnabled && isLoadingMore && position == itemCount - 1)
            return -2
        // Only a ZPRender.Render result carries a pattern key; any other result leaves it null.
        val patternKey =
            (listView.render((ZPUIInstance.List(position))) as? ZPRender.Render)?.patternKey
        // Example: with itemKeys [a, b] a row rendered with key b gets view type 1, while an
        // unknown key falls through to -1.
        if ((this as ListViewAdapter).itemKeys.contains(patternKey)) {
            return (this).itemKeys.indexOfFirst {
                it == patternKey
            }
        }
        return -1
    }

    /**
     * One extra row is counted for the progress holder whenever HasLoadMorePredicate reports true.
     */
    override fun getItemCount(): Int =
        listView.itemCount.let { if (HasLoadMorePredicate(this).invoke()) it + 1 else it }

    /** The pattern item that the row at [position] is rendered with. */
    abstract fun getItem(position: Int): ZPlatformUIProto.ZPItem?

    /** Applies one change of the list to the rows. */
    abstract fun dispatchNotification(listViewNotifier: DiffOperation)

    /**
     * The scroll listener is added only when a load-more trigger exists.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        val loadMoreView = loadMoreView.value
        loadMoreView?.let {
            recyclerView.addOnScrollListener(
                LoadMoreScrollListener(
                    this,
                    it
                )
            )
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ListItemViewHolder).bind(position, null)
    }

    /**
     * Payloads are passed through so the holder can apply partial updates; the two-argument
     * overload passes null instead.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        (holder as ListItemViewHolder).bind(position, payloads)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        if(viewType == -2) {
            return ProgressViewHolder(createSegmentLayout(parent.context))
        }
        // Any view type outside itemKeys' range, including -1, yields a null pattern key for the
        // holder.
        val patternKey =
            (if(viewType >= 0 && viewType < (this as ListViewAdapter).itemKeys.size) {
                (this as ListViewAdapter).itemKeys[viewType]
            } else {
                null
            })
        return PatternListViewHolder(
            identifier,
            createSegmentLayout(parent.context),
            (this as ListViewAdapter).listView,
            (this as ListViewAdapter).patternList,
            (this as ListViewAdapter).componentListener,
            patternKey
        )
    }

}
