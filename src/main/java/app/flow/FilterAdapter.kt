/*
 * Shows history filter options in a RecyclerView. Title rows become bold, larger, non-clickable
 * headers, and plain rows become clickable entries that pass their filterName to
 * itemClickListener. Each bind restyles the row fully, because a recycled view may still carry the
 * other kind's padding, font and size.
 */
package app.flow

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewUtils
import com.zoho.support.R
import com.zoho.evvevel.resources.FontManager
import historyui.HistoryFilterOption

class FilterAdapter(listItems: List<HistoryFilterOption>, val selectedFilter: String?, private val context: Context, val itemClickListener: (String) -> Unit) : RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {

    private var items = listItems
    private var typeface: Typeface? = null

    /**
     * Pixel sizes of 18dp and 36dp. Titles use largePadding above and half of smallPadding below.
     * Plain rows use smallPadding on both sides.
     */
    private var smallPadding = ViewUtils.dpToPixelsAppContext(18)
    private var largePadding = ViewUtils.dpToPixelsAppContext(36)

    /**
     * Replaces the whole list, so notifyDataSetChanged rebinds every visible row instead of
     * animating single changes.
     */
    fun setItems(newList: List<HistoryFilterOption>) {
        items = newList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) = holder.bind(items[position])

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): FilterViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.history_filter_item_layout, parent, false)
        return FilterViewHolder(itemView)
    }

    inner class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val filterName: TextView = itemView.findViewById(R.id.filter_name)
        /**
         * Resolved once per holder, so an unselected row can get back the theme's selectable
         * background after it showed the selected one.
         */
        private val selectableBackground: TypedValue = TypedValue()

        init {
            itemView.context?.theme?.resolveAttribute(android.R.attr.selectableItemBackground, selectableBackground, true)
        }

        fun bind(itemName: HistoryFilterOption) {
            filterName.text = itemName.filterName

            // Stores the layout's regular font from the first bound row. This runs before the
            // title branch sets bold, so plain rows can restore that font later.
            if (typeface == null)
                typeface = filterName.typeface

            // When selectedFilter is null, the row keeps its previous background and selected
            // state.
            selectedFilter?.let {
                if (it == itemName.filterName)
                    itemView.setBackgroundResource(R.drawable.background_view_list_item)
                else
                    itemView.setBackgroundResource(selectableBackground.resourceId)

                itemView.isSelected = selectedFilter == itemName.filterName
            }

            if (itemName.isTitle) {
                // For example, at density 2 a title gets 72px above and 18px below.
                filterName.setPadding(filterName.paddingLeft, largePadding, filterName.paddingRight, smallPadding / 2)
                filterName.typeface = FontManager.getTypeface(FontManager.Font.BOLD)
                filterName.textSize = 18f
                itemView.isClickable = false
            } else {
                filterName.setPadding(filterName.paddingLeft, smallPadding, filterName.paddingRight, smallPadding)
                typeface?.let { filterName.typeface = it }
                filterName.textSize = 16f
                itemView.isClickable = true
                itemView.setOnClickListener { itemClickListener(itemName.filterName) }
            }
        }
    }
}
