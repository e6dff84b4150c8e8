/*
 * Shows canned message templates in a RecyclerView and narrows them by a search query.
 * updateTemplates loads one list into both the master copy and the shown list. The Filter reads
 * the master list off the main thread, and publishResults swaps the shown list on the main thread.
 * Each row is a view made by the injected viewCreator, wrapped in a holder that hands binding to
 * that view.
 */
package com.zoho.im.sdk.ui.template

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import alnotor.CannedDataModel
import java.util.Locale

class CannedTemplateAdapter(private val viewCreator: ((Context) -> CannedMessageView2)) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * Rows currently shown, replaced wholesale by publishResults, so item count and binding always
     * follow the last filter result.
     */
    protected var displayList = ArrayList<CannedDataModel>()
    /**
     * Master list that every search runs against, guarded by its own monitor in updateTemplates
     * and in the filter's copy.
     */
    protected val allTemplates = ArrayList<CannedDataModel>()

    override fun getFilter(): Filter = object : Filter() {

        override fun performFiltering(charSequence: CharSequence): Filter.FilterResults {
            val results = FilterResults()
            // An empty query returns the master list object itself, not a copy, so every template
            // is shown again.
            if (TextUtils.isEmpty(charSequence)) {
                results.count = allTemplates.size
                results.values = allTemplates
            } else {
                val query = charSequence.toString().lowercase(Locale.getDefault())
                val filterList: ArrayList<CannedDataModel> = ArrayList<CannedDataModel>()
                // The copy is taken under the lock so a concurrent updateTemplates cannot change
                // the list while it is being iterated.
                for (cannedModel in synchronized(allTemplates) { ArrayList(allTemplates) }) {
                    // A template matches when the query is a case-insensitive substring of its
                    // tags or title, and a null field never matches; for example, the query "Ref"
                    // becomes "ref" and matches the title "Refund policy".
                    if (cannedModel.tags?.lowercase(Locale.getDefault())?.contains(query) == true || cannedModel.title?.lowercase(Locale.getDefault())?.contains(query) == true) {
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
            filterResults: FilterResults
        ) {
            // The cast holds because performFiltering always stores an ArrayList in values.
            displayList = filterResults.values as ArrayList<CannedDataModel>
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = displayList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindTemplate(holder as CannedTemplateViewHolder, position)
    }

    fun bindTemplate(holder: CannedTemplateViewHolder, position: Int) {
        val cannedData = displayList[position]
        holder.bind(cannedData, holder.itemView)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CannedTemplateViewHolder {
        val context = parent.context
        val view = viewCreator.invoke(context)
        val holder = CannedTemplateViewHolder(view)
        return holder
    }

    /**
     * Replaces the contents of both lists rather than appending, so any active filter result is
     * discarded.
     */
    fun updateTemplates(newCannedList: List<CannedDataModel>) {
        synchronized(allTemplates) {
            displayList.clear()
            displayList.addAll(newCannedList)

            allTemplates.clear()
            allTemplates.addAll(newCannedList)
        }

        notifyDataSetChanged()
    }

    class CannedTemplateViewHolder(private val container: CannedMessageView2) :
        RecyclerView.ViewHolder(container) {

        fun bind(
            cannedModel: CannedDataModel,
            itemView: View,
        ) = container.bind(cannedModel, itemView)
    }
}
