/*
 * Shows a list of ModuleView entries under section headers and reports row clicks to an optional
 * ActionCallback. setItems replaces the list. When the previous list was empty, it scrolls to the
 * entry whose viewId equals selectedId. That scroll is posted, then a one-shot pre-draw listener
 * checks visibility after layout. getHeaderId gives each entry a group id, and bindHeader turns
 * that id into a title.
 */
package views.list

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks3.ActionCallback
import app.listing.StickyHeaderAdapter
import app.velmetia.ModuleView
import com.zoho.support.R

class ModuleListAdapter(
    private val recyclerView: RecyclerView,
    private val selectedId: Long,
    private val showCounts: Boolean,
    private val listener: ActionCallback?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderAdapter {

    companion object

    /**
     * Replaced only by setItems. It starts empty, which makes the first setItems call scroll.
     */
    private var items: List<ModuleView> = emptyList()

    inner class ItemViewHolder(view: android.view.View) :
        RecyclerView.ViewHolder(view), View.OnClickListener {

        private val titleView: TextView = view.findViewById(R.id.viewListTextView)
        private val countView: TextView = view.findViewById(R.id.count)
        private var selectedModule: ModuleView? = null
        // Resolved once per holder so bind can restore the default background on a recycled row.
        private val selectionBackground = TypedValue()

        init {
            view.setOnClickListener(this)
            itemView.context?.theme?.resolveAttribute(android.R.attr.selectableItemBackground, selectionBackground, true)
        }

        fun bind(moduleView: ModuleView) {
            selectedModule = moduleView
            titleView.text = moduleView.displayName
            // Both branches set visibility, because a recycled holder may still show the previous
            // entry's count.
            if (moduleView.isStarredView && showCounts) {
                countView.apply {
                    visibility = View.VISIBLE
                    text = "${moduleView.count}"
                }
            } else {
                countView.visibility = View.GONE
            }
            // -1 means no selection, so an entry is never highlighted while selectedId is -1.
            if (selectedId != -1L && selectedId == moduleView.viewId) {
                itemView.setBackgroundResource(R.drawable.background_view_list_item)
            } else {
                itemView.setBackgroundResource(selectionBackground.resourceId)
            }
        }

        // Clicks before the first bind find selectedModule null and are ignored.
        override fun onClick(v: android.view.View) {
            selectedModule?.let {
                listener?.onItemSelected(it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_view_list_item, parent, false)
        return ItemViewHolder(view)
    }

    /**
     * Flags are checked in order: 0 starred, 2 archived, 3 blueprint, 1 anything else. A view that
     * is both starred and archived therefore goes under 0.
     */
    override fun getHeaderId(position: Int): Long {
        return if (items[position].isStarredView) {
            0L
        } else if (items[position].isArchivedView) {
            2L
        }else if(items[position].isBlueprintView){
            3L
        } else {
            1L
        }
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup?): HeaderViewHolder {
        val textView = LayoutInflater.from(parent?.context)
            .inflate(R.layout.layout_views_list_header, parent, false) as TextView
        return HeaderViewHolder(textView)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        bindHeader(holder as HeaderViewHolder?, position)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Returns NO_ID while the list is empty.
     */
    override fun getItemId(position: Int): Long {
        return if (items.isNotEmpty()) items[position].viewId else RecyclerView.NO_ID
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ItemViewHolder, position)
    }

    @JvmName("setModuleViews")  // the private `items` property claims setItems on the JVM
    fun setItems(list: List<ModuleView>) {
        // Read before the assignment, so the scroll runs after loading into an empty list, not on
        // later refreshes.
        val loadBefore = items.isEmpty()
        items = list
        notifyDataSetChanged()
        if (loadBefore) {
            scrollToSelected()
        }
    }

    private fun scrollToSelected() {
        // Takes the last index whose viewId equals selectedId, or -1 when none match. For example,
        // ids [5, 9, 9] with selectedId 9 give 2.
        val targetPosition = items.mapIndexed { index, moduleView -> index }.lastOrNull {
            items[it].viewId == selectedId
        } ?: -1
        if (targetPosition != -1) {
            val selectedViews = items.filterIndexed { _, moduleView ->
                moduleView.viewId == selectedId
            }
            // Deferred with post so it runs after setItems and notifyDataSetChanged have returned.
            recyclerView.post {
                awaitLayoutThenScroll(targetPosition)
            }
        }
    }

    private class ScrollOnPreDraw(
        private val adapter: ModuleListAdapter,
        private val targetPosition: Int
    ) : ViewTreeObserver.OnPreDrawListener {

        override fun onPreDraw(): Boolean {
            // Removed first so it runs once; left attached, it would run again before every draw.
            adapter.recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
            // Requires a LinearLayoutManager; any other layout manager makes this cast throw.
            val layoutManager = adapter.recyclerView.layoutManager as LinearLayoutManager
            val first = layoutManager.findFirstCompletelyVisibleItemPosition()
            val last = layoutManager.findLastCompletelyVisibleItemPosition()
            // When no item is fully visible, both finders return NO_POSITION, so the range is
            // -1..-1 and any valid target scrolls.
            if (targetPosition !in first..last) {
                // Jumps straight to the target, then posts a smoothScrollToPosition to the same
                // position.
                adapter.recyclerView.scrollToPosition(targetPosition)
                adapter.recyclerView.post {
                    scrollToTarget(adapter, targetPosition)
                }
            }
            // Returning true lets the current frame draw.
            return true
        }

        private fun scrollToTarget(adapter: ModuleListAdapter, targetPosition: Int) {
            adapter.recyclerView.smoothScrollToPosition(targetPosition)
        }
    }

    private fun awaitLayoutThenScroll(targetPosition: Int) {
        // Skips when the RecyclerView has no adapter or no items at that moment.
        if (recyclerView.adapter == null || recyclerView.adapter?.itemCount == 0) return
        recyclerView.viewTreeObserver.addOnPreDrawListener(ScrollOnPreDraw(this, targetPosition))
    }

    fun bindItem(holder: ItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    fun bindHeader(holder: HeaderViewHolder?, position: Int) {
        // Uses the same ids as getHeaderId: 0 starred, 2 archived, 3 blueprint, any other id all
        // views. getHeaderId may be called up to three times per bind.
        holder?.headerView?.text = if (getHeaderId(position) == 0L) {
            holder?.itemView?.context?.getString(R.string.customview_starred_views)
        } else if (getHeaderId(position) == 2L) {
            holder?.itemView?.context?.getString(R.string.common_archived_views)
        } else if(getHeaderId(position) == 3L){
            holder?.itemView?.context?.getString(R.string.common_blueprint_views)
        }else {
            holder?.itemView?.context?.getString(R.string.customview_all_views)
        }
    }

}
