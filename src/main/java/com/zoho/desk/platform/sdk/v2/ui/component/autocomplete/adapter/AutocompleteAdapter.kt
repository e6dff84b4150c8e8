package com.zoho.desk.platform.sdk.v2.ui.component.autocomplete.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.DiffUtil
import com.zoho.desk.platform.binder.core.ZPDiffUtil
import com.zoho.desk.platform.binder.core.ZPListView
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.screens.createSegmentLayout
import com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter.viewholder.ListItemBinder
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener

/**
 * The suggestion list of an AutoCompleteView: one row per item of the list view binder, each row
 * built from the pattern the binder renders it with. The binder narrows its items itself (from the
 * field's text change action), so filtering only refreshes the rows.
 */
internal class AutocompleteAdapter(
    val templateId: String,
    private val listView: ZPListView,
    private val componentListener: ComponentListener,
    private val patternList: List<ZPlatformUIProto.ZPItem>
) : BaseAdapter(), Filterable {

    private val rowBinders = HashMap<View, ListItemBinder>()

    val diffUtil: ZPDiffUtil? get() = listView.diffUtil

    /** Any computed change refreshes the whole list (see AutocompleteAdapterCallback). */
    fun applyDiff(diffResult: DiffUtil.DiffResult) {
        diffResult.dispatchUpdatesTo(AutocompleteAdapterCallback(this))
    }

    override fun getCount(): Int = listView.itemCount

    override fun getItem(position: Int): Any = position

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val binder = convertView?.let { rowBinders[it] }
            ?: ListItemBinder(createSegmentLayout(parent.context), listView, patternList, componentListener).also {
                rowBinders[it.container] = it
            }
        binder.bindItem(position)
        return binder.container
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults =
            FilterResults().apply { count = listView.itemCount }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            notifyDataSetChanged()
        }
    }
}
