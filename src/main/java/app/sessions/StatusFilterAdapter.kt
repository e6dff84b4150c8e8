/*
 * Shows a list of status filters read from a string array resource and marks the row at
 * selectedIndex with a check icon. Tapping a row passes its position through getFilterIndex to the
 * listener, then flips that row's check icon. Each bind resets a row's selected state and icon
 * before deciding it, because RecyclerView reuses row views.
 */
package app.sessions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.headers.ChatUtils
import com.zoho.im.sdk.R

class StatusFilterAdapter(
    context: Context,
    private val selectedIndex: Int,
    private val filterClickListener: (Int) -> Unit
) : RecyclerView.Adapter<StatusFilterAdapter.FilterViewHolder>() {

    class FilterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.sessionFilterName)
        val checkBox: ImageView = view.findViewById(R.id.itemSelection)

    }

    /**
     * Filled once in init from R.array.filterArray, so its size and order come from that resource
     * and set the item count.
     */
    private val filters = mutableListOf<String>()

    init {
        val filterArr = context.resources.getStringArray(R.array.filterArray)
        filters.addAll(filterArr)
    }


    override fun getItemCount(): Int {
        return filters.size
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        bindItem(holder,position)
    }

    /**
     * The listener gets the index first. The icon is then hidden if the row is selected and shown
     * if not; isSelected itself is left unchanged.
     */
    private fun onItemClicked(holder: FilterViewHolder,position: Int) {
        filterClickListener.invoke(getFilterIndex(position))
        if (holder.itemView.isSelected) {
            holder.checkBox.visibility = View.GONE
        } else {
            holder.checkBox.visibility = View.VISIBLE
        }
    }

    /**
     * Positions 0 to 2 map to themselves, and any other position falls back to 0; for example,
     * position 4 gives 0.
     */
    fun getFilterIndex(index:Int):Int {
        val hashMap = hashMapOf<Int,Int>()

        hashMap[0] = 0
        hashMap[1] = 1
        hashMap[2] = 2

        if (hashMap[index] != null) {
            return hashMap[index]!!
        }
        return 0
    }

    private fun bindItem(holder: FilterViewHolder,position: Int) {
        holder.nameView.text = filters[position]
        holder.itemView.setOnClickListener {
            onItemClicked(holder,position)
        }
        // Reset first so a recycled view never keeps the selection of the row it showed before.
        holder.itemView.isSelected = false
        holder.checkBox.visibility = View.GONE

        if (selectedIndex == position) {
            holder.itemView.isSelected = true
            holder.checkBox.visibility = View.VISIBLE
        }

        val context = holder.checkBox.context
        // The check icon's drawable is tinted on every bind.
        ChatUtils.tintDrawable(context, holder.checkBox.drawable)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_statusfilter,parent,false)
        return FilterViewHolder(view)
    }
}
