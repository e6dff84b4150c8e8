/*
 * Backs the suggestion dropdown with dataList, a list of untyped entries. getView creates or
 * recycles a vertical LinearLayout row and keeps an ItemViewHolder in its tag. It binds only
 * ZPlatformContentPatternData entries. removeItems deletes entries by uniqueId, and filtering is
 * handled by one ItemFilter created with this adapter.
 */
package com.zoho.desk.platform.sdk.ui.classic.autocomplete.adapter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import com.zoho.desk.platform.binder.core.ZPlatformDiffUtil
import com.zoho.desk.platform.binder.core.ZPlatformListDataBridge
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

internal class AutoSuggestionAdapter(
    context: Context,
    val itemData: ZPlatformUIProto.ZPItem,
    val zPlatformListDataBridge: ZPlatformListDataBridge,
    val diffUtil: ZPlatformDiffUtil?,
    val componentListener: ComponentBindingState
) : BaseAdapter(), Filterable {

    /**
     * getItemId and removeItems cast entries to ZPlatformContentPatternData, so any other type in
     * this list throws ClassCastException there.
     */
    val dataList = ArrayList<Any>()
    /**
     * One filter instance is built with the adapter and returned on every getFilter call.
     */
    private val filter = ItemFilter(this)

    override fun getCount(): Int {
        return dataList.size
    }

    override fun getItem(position: Int): Any {
        return dataList[position]
    }

    override fun getItemId(position: Int): Long {
        val item = dataList[position] as ZPlatformContentPatternData
        // The id comes from the entry's hashCode, so entries with equal hash codes share an id.
        return item.hashCode().toLong()
    }



    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val view: View?
        val dataViewHolder: ItemViewHolder

        // A new row is built only when there is nothing to recycle; storing the holder in the tag
        // lets a recycled row skip this setup.
        if (convertView == null) {
            view = LinearLayout(parent.context)
            view.orientation = LinearLayout.VERTICAL
            view.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.NO_GRAVITY
            }
            view.setupItemLayout()
            dataViewHolder = ItemViewHolder(this, view)
            view.tag = dataViewHolder
        } else {
            view = convertView
            // Relies on every recycled row having been created by the branch above.
            dataViewHolder = view.tag as ItemViewHolder
        }

        val data = dataList[position]
        // Other entry types leave the row as newly created or as last bound.
        if (data is ZPlatformContentPatternData) {
            dataViewHolder.bindPattern(
                data
            )
        }
        return view
    }

    private fun LinearLayout.setupItemLayout() {
        isClickable = true
        setOnClickListener {
            onItemClick(it)
        }
    }

    private fun onItemClick(view: View) {

    }

    /**
     * For each given element only the first entry with the same uniqueId is removed, and missing
     * ids are skipped; for example, ids [a, b, a] with data [a] leave [b, a].
     */
    fun removeItems(data: List<ZPlatformContentPatternData>) {
        data.forEach { element ->
            val index =
                dataList.indexOfFirst { (it as ZPlatformContentPatternData).uniqueId == element.uniqueId }
                    .takeIf { it != -1 }
            index?.let {
                dataList.removeAt(index)
            }
        }
    }

    override fun getFilter(): Filter {
        return this.filter
    }

}
