package com.zoho.desk.platform.sdk.ui.classic.autocomplete.adapter

import android.widget.Filter

/**
 * The suggestions come already matched from the list data bridge, so filtering keeps every row
 * the adapter holds and only asks the dropdown to redraw.
 */
internal class ItemFilter(private val adapter: AutoSuggestionAdapter) : Filter() {

    override fun performFiltering(constraint: CharSequence?): FilterResults {
        val rows = ArrayList(adapter.dataList)
        return FilterResults().apply {
            values = rows
            count = rows.size
        }
    }

    override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
        if ((results?.count ?: 0) > 0) {
            adapter.notifyDataSetChanged()
        } else {
            adapter.notifyDataSetInvalidated()
        }
    }
}
