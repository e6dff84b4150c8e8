/*
 * Keeps a flat list of row objects and maps it onto RecyclerView positions, which can also hold a
 * header at position 0 and a loader row at the end. Subclasses supply the data view types and
 * holders. The base class routes creation and binding by view type, and shifts data indices by one
 * when a header is shown. Mutations change items and then notify, either through a DiffUtil result
 * built from a copy of the list or through plain position calls. Pagination is wired at attach
 * time: a scroll listener reads items, hasMore, loaderShown and loadMoreThreshold, and calls
 * setLoaderVisible before asking for more rows.
 */
package com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.zoho.desk.platform.binder.core.ZPlatformDiffUtil
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

@Suppress("UNCHECKED_CAST")
abstract class BaseListAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both values must be set before the adapter is attached, since onAttachedToRecyclerView reads
     * loadMoreListener only once.
     */
    constructor(loadMoreListener: LoadMoreListener<ZPlatformContentPatternData>?, pageSize: Int) : this() {
        this.loadMoreListener = loadMoreListener
        this.pageSize = pageSize
    }

    companion object {
        const val DEFAULT_OFFSET = 0
    }

    /**
     * When set, each mutation builds a DiffCallback from the old and new lists and dispatches its
     * result. When null, the mutations fall back to explicit notify calls.
     */
    var diffUtil: ZPlatformDiffUtil? = null

    val items = ArrayList<Any?>()

    val loaderEnabled = true

    var loaderShown = false

    var headerData: Any? = null

    var hasHeader: Boolean = false

    open fun createHeaderViewHolder(parent: ViewGroup): DataViewHolder? {
        return null
    }

    open fun createLoaderViewHolder(parent: ViewGroup): DataViewHolder? {
        return null
    }

    var hasMore = true

    abstract fun getDataViewType(position: Int): Int
    abstract fun createDataViewHolder(parent: ViewGroup): DataViewHolder

    /**
     * Counts the rows kept outside items: the header and a visible loader. Example: a header, a
     * shown loader and 5 items give 7 rows, with the loader at position 6.
     */
    val headerCount: Int
        get() = (if (hasHeader) 1 else 0) + (if (loaderEnabled && loaderShown) 1 else 0)

    /**
     * PaginationScrollListener asks for no page until items holds at least 10 rows. After that, it
     * asks once 10 or fewer rows remain below the visible ones.
     */
    val loadMoreThreshold = 10

    var loadMoreListener: LoadMoreListener<ZPlatformContentPatternData>? = null

    /**
     * Compared against the size of each inserted batch. With the default 0, hasMore stays true.
     */
    var pageSize = 0

    // View types: 1 = header, 3 = loader, 4 = footer
    final override fun getItemViewType(position: Int): Int {

        // Position 0 is the header only when hasHeader is set. The loader, when shown, is always
        // the last position.
        if(position == 0 && hasHeader) return 1

        if (items.size + headerCount > 0 && loaderEnabled) {
            if(loaderShown&& position == items.size+ headerCount -1) return 3
        }
        // Data view types share one number space with the fixed types, so a subclass type of 1, 3
        // or 4 would be treated as header, loader or footer.
        return getDataViewType(position - (if (hasHeader) 1 else 0))
    }

    final override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                (createHeaderViewHolder(parent)) ?: throw Exception("onCreateHeaderViewHolder must not return null when isHeaderEnabled is 'true'")
            }
            4 -> {
                // getItemViewType never returns 4 by itself, so this branch is reached only
                // through a data type of 4.
                throw Exception("onCreateFooterViewHolder must not return null when isFooterEnabled is 'true'")
            }
            3 ->{
                (createLoaderViewHolder(parent)) ?: throw Exception("onCreateLoaderViewHolder must not return null when isLoaderEnabled is 'true'")
            }
            else -> createDataViewHolder(parent)
        }
    }


    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        // The view type is recomputed from the position, so binding follows the current header and
        // loader flags. A null header stores null and skips bind.
        if(viewType == 1)
        {
            (holder as DataViewHolder).data = headerData
            holder.bind(holder.data ?: return)
        }
        else if(viewType == 4)
        {
            (holder as DataViewHolder).data = null
            return
        }
        else if(viewType == 3)
        {
            (holder as DataViewHolder).data = true
            // The loader row is bound with the constant true.
            holder.bind(holder.data ?: return)
        }
        else
        {
            (holder as DataViewHolder).data = items[position - (if (hasHeader) 1 else 0)]
            // A null item is stored on the holder, but bind is not called for it.
            holder.bind(holder.data ?: return)
        }
    }

    final override fun getItemCount(): Int {
        return items.size + headerCount
    }

    fun insertItem(position: Int, item: Any?) {
        // The copy clamps the index to the end, the same as the append branch below, so the diff
        // is taken before items changes.
        val newItems =
            ArrayList<Any?>().apply { addAll(items); add(minOf(position, items.size), item) } // Create a new instance of entityList
        val diffResult = diffUtil?.let { DiffCallback(items, newItems, it) }
            ?.run { DiffUtil.calculateDiff(this) }
        // Example: with 5 items and a header, insertItem(9, x) appends at index 5 and notifies
        // adapter position 6.
        if (position > items.size) {
            //checking whether the given position is greater than last item position
            // if so the condition is true and the item will be added in last position
            val lastPosition = items.size
            items.add(item)
            if (diffUtil != null && diffResult != null) {
                // if DiffUtil conditions are satisfied then it will update respective items
                diffResult.dispatchUpdatesTo(this)
            } else
                notifyItemInserted(lastPosition + if (hasHeader) 1 else 0)
        } else {
            items.add(position, item)
            if (diffUtil != null && diffResult != null) {
                // if DiffUtil conditions are satisfied then it will update respective items
                diffResult.dispatchUpdatesTo(this)
            } else
                notifyItemInserted(position + if (hasHeader) 1 else 0)
        }
    }

    fun updateItem(position: Int, item: Any?) {
        val newItems =
            ArrayList<Any?>().apply { addAll(items) } // Create a new instance of entityList
        val diffResult = diffUtil?.let { DiffCallback(items, newItems, it) }
            ?.run { DiffUtil.calculateDiff(this) }
        // The fallback notifies the adapter position, which is one past the index when a header is
        // shown.
        items[position] = item
        if (diffUtil != null && diffResult != null) {
            // if DiffUtil conditions are satisfied then it will update respective items
            diffResult.dispatchUpdatesTo(this)
        } else
            notifyItemChanged(position + if (hasHeader) 1 else 0)
    }

    fun insertItems(dataList: List<Any?>, position: Int = items.size) {
        // addAll on the copy throws IndexOutOfBoundsException when position is past the end,
        // before items is touched.
        val newItems =
            ArrayList<Any?>().apply { addAll(items); addAll(position, dataList) } // Create a new instance of entityList
        val diffResult =
            diffUtil?.let { DiffCallback(items, newItems, it) }?.run { DiffUtil.calculateDiff(this) }
        // A batch smaller than pageSize ends pagination. With pageSize 20, a batch of 15 sets
        // hasMore to false, and the scroll listener stops asking.
        hasMore = pageSize <= dataList.size
        // The loader is removed before rows are added, so its removal is notified at the old last
        // position while loaderShown still counts it.
        if(loaderShown) setLoaderVisible(false)
        items.addAll(position, dataList)
        if (diffUtil != null && diffResult != null) {
            // if DiffUtil conditions are satisfied then it will update respective items
            diffResult.dispatchUpdatesTo(this)
        } else {
            // Inserting at the front redraws the whole list instead of notifying a range.
            if (position == 0) {
                notifyDataSetChanged()
            } else {
                notifyItemRangeInserted(position + if(hasHeader) 1 else 0, dataList.size)
            }
        }
    }

    /** Adds rows after the ones shown. */
    fun appendItems(dataList: List<Any?>) {
        insertItems(dataList, items.size)
    }

    fun setItems(data: List<Any?>) {
        // The diff compares the current rows with data before items is cleared.
        val diffResult =
            diffUtil?.let { DiffCallback(items, data, it) }?.run { DiffUtil.calculateDiff(this) }
        items.clear()
        items.addAll(data)
        if (diffUtil != null && diffResult != null) {
            // if DiffUtil conditions are satisfied then it will update respective items
            diffResult.dispatchUpdatesTo(this)
        } else
            notifyDataSetChanged()
    }

    fun setLoaderVisible(visible : Boolean) {
        if (loaderEnabled) {
            if (visible) {
                // These notify before loaderShown changes. When showing, items.size + headerCount
                // is the new last position, since headerCount does not yet count the loader. When
                // hiding, that sum minus one is the loader's current position. The current state
                // is not checked, so callers test loaderShown first.
                notifyItemInserted(items.size + headerCount)
            } else {
                notifyItemRemoved(items.size + headerCount - 1)
            }
        }
        loaderShown = visible
    }

    final override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The scroll listener is added only if loadMoreListener is set at attach time, and each
        // attach adds a new one.
        loadMoreListener?.let {
            recyclerView.addOnScrollListener(PaginationScrollListener(this, it)) }
    }

    /**
     * Dispatches a diff of items at adapter positions, which are one higher when a header is shown.
     */
    fun dispatchUpdates(diffResult: DiffUtil.DiffResult) {
        // Example: with a header, a diff insert at index 2 becomes notifyItemRangeInserted(3,
        // count).
        val offset = if (hasHeader) 1 else 0
        diffResult.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) =
                notifyItemRangeInserted(position + offset, count)

            override fun onRemoved(position: Int, count: Int) =
                notifyItemRangeRemoved(position + offset, count)

            override fun onMoved(fromPosition: Int, toPosition: Int) =
                notifyItemMoved(fromPosition + offset, toPosition + offset)

            override fun onChanged(position: Int, count: Int, payload: Any?) =
                notifyItemRangeChanged(position + offset, count, payload)
        })
    }
}
