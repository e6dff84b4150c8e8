/*
 * Lists IMDataPayload rows that can be searched by display name, marks the row matching the given
 * selected item, and reports taps through onItemClick. updateItems appends to both the shown and
 * the master list. The Filter copies the master list under its lock and matches on a worker
 * thread, and publishResults then swaps the shown list. Rows come from the injected viewCreator
 * and are bound through an inner holder so the click callback can reach the adapter's onItemClick.
 */
package com.zoho.im.sdk.ui.template

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.zoho.im.sdk.ui.utils.views.BaseListItemView
import com.zoho.im.sdk.ui.utils.views.IMDataPayload
import java.util.Locale

class IMDataPayloadAdapter(private val viewCreator: ((Context) -> BaseListItemView), private val onItemClick:  ((IMDataPayload, Int) -> Unit), private val selectedItem: IMDataPayload?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * Rows currently shown; publishResults replaces this reference, so it may hold a filtered
     * subset.
     */
    var displayList = ArrayList<IMDataPayload>()
    /**
     * Master list that every search runs against; it is changed only inside its own monitor.
     */
    val allItems = ArrayList<IMDataPayload>()

    override fun getFilter(): Filter = object : Filter() {

        override fun performFiltering(charSequence: CharSequence): FilterResults {
            val results = FilterResults()
            // The snapshot is taken before branching, so both an empty and a non-empty query
            // return a list that later updateItems calls cannot change.
            val snapshot = synchronized(allItems) { ArrayList(allItems) }
            if (TextUtils.isEmpty(charSequence)) {
                results.count = snapshot.size
                results.values = snapshot
            } else {
                val query = charSequence.toString().lowercase(Locale.getDefault())
                val filterList: ArrayList<IMDataPayload> = ArrayList<IMDataPayload>()
                for (cannedModel in snapshot) {
                    // This is a case-insensitive substring match on displayName only; for example,
                    // the query "ENG" becomes "eng" and matches "English".
                    if (cannedModel.displayName.lowercase().contains(query.lowercase())) {
                        filterList.add(cannedModel)
                    }
                }
                results.count = filterList.size
                results.values = filterList
            }
            return results
        }

        override fun publishResults(
            sequence: CharSequence?,
            filterResults: FilterResults,
        ) {
            displayList = filterResults.values as ArrayList<IMDataPayload>
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = displayList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindPayload(holder as IMDataPayloadViewHolder, position)
    }

    fun bindPayload(holder: IMDataPayloadViewHolder, position: Int) {
        // Selection is decided by equal displayName, not identity: a null selectedItem marks no
        // row, and payloads sharing a name are all marked.
        val isSelected = displayList[position].displayName == selectedItem?.displayName
        holder.bind(displayList[position], position, isSelected)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): IMDataPayloadViewHolder {
        val context = parent.context
        val view = viewCreator.invoke(context)
        val holder = IMDataPayloadViewHolder(view)
        return holder
    }

    /**
     * Appends rather than replaces, so passing the same list twice shows every item twice.
     */
    fun updateItems(items: List<IMDataPayload>) {
        displayList.addAll(items)
        notifyDataSetChanged()

        // The master list is updated after the notify, and only this step runs under its lock.
        synchronized(allItems) { allItems.addAll(items) }
    }

    /**
     * Declared inner so bind can call the adapter's onItemClick.
     */
    inner class IMDataPayloadViewHolder(private val container: BaseListItemView) :
        RecyclerView.ViewHolder(container) {

        fun bind(item: IMDataPayload, position: Int, isSelected: Boolean) {
            container.bind(item,isSelected)
            // The listener is set again on every bind, replacing the recycled view's old one. It
            // reports the position captured at bind time.
            container.setOnClickListener {
                onItemClick(item, position)
            }
        }
    }
}
