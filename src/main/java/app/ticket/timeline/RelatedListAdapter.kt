/*
 * Shows a ticket's related lists as a row of tabs, each with a localized label and an optional
 * count badge, and reports taps to the caller. setItems replaces the list and redraws everything.
 * updateItems replaces it and reports only the changed, inserted or removed ranges.
 * onCreateViewHolder adds a click handler that reads the holder's current position when tapped.
 * onBindViewHolder fills the holder from the shared items list and sets margins by position, and
 * the inner holder reads that same list, so it should be replaced only through these two methods
 * for notifications to match.
 */
package app.ticket.timeline

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.zoho.flux.FluxTypography
import com.zoho.support.R
import com.zoho.support.module.tickets.details.TicketDetailsFragment
import com.zoho.support.util.AppUtils
import app.model2.RelatedListItem

/**
 * onItemClick may be null, and then taps are ignored; when set, it receives ACTION_PRIMARY, the
 * tapped position and that item's relatedModuleName.
 */
class RelatedListAdapter(private val onItemClick: ((action: Any, position: Int, value: Any?) -> Unit)?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Always a fresh copy of the list passed to setItems or updateItems, so later edits to the
     * caller's list do not reach the adapter without a notification.
     */
    private var items: MutableList<RelatedListItem> = mutableListOf()

    private val edgePadding = AppUtils.dpToPx(16f)
    /**
     * Horizontal gap placed after every tab and also before the first one; verticalMargin sits
     * above and below each tab.
     */
    private val horizontalMargin = AppUtils.dpToPx(8f)
    private val verticalMargin = AppUtils.dpToPx(12f)

    /**
     * Suited to wholesale changes: notifyDataSetChanged rebinds every visible holder and skips
     * item animations.
     */
    fun setItems(relatedListItems: List<RelatedListItem>) {
        items = relatedListItems.toMutableList()
        notifyDataSetChanged()
    }

    fun updateItems(relatedListItems: List<RelatedListItem>) {
        val oldSize = items.size
        items = relatedListItems.toMutableList()
        // Rebinds the positions both lists share in place rather than resetting the whole adapter,
        // so existing holders are reused; positions past them are reported inserted or removed.
        notifyItemRangeChanged(0, minOf(oldSize, items.size))
        // For example, 3 old and 5 new items rebind positions 0 to 2 and insert 3 and 4; 5 old and
        // 3 new rebind 0 to 2 and remove 3 and 4.
        if (items.size > oldSize) notifyItemRangeInserted(oldSize, items.size - oldSize)
        if (items.size < oldSize) notifyItemRangeRemoved(items.size, oldSize - items.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelatedListViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_subtab, parent, false)
        
        val viewHolder = RelatedListViewHolder(itemView)
        
        // Add click listener
        viewHolder.itemView.setOnClickListener {
            // Read at tap time rather than captured at creation, because holders are recycled
            // across positions; NO_POSITION means the holder is no longer tied to an item, so the
            // tap is dropped.
            val position = viewHolder.absoluteAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                onItemClick?.invoke(TicketDetailsFragment.ACTION_PRIMARY, position, items[position].relatedModuleName)
            }
        }
        
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RelatedListViewHolder).bind(position)
        
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // Position 0 is matched first, so a one-item list also gets the start margin; every
            // later tab starts flush against the previous tab's end margin, leaving one 8dp gap
            // between tabs.
            when (position) {
                0 -> {
                    // First item - margins on both sides
                    setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
                }
                itemCount - 1 -> {
                    // Last item - end margin only
                    setMargins(0, verticalMargin, horizontalMargin, verticalMargin)
                }
                else -> {
                    // Middle items - end margin only
                    setMargins(0, verticalMargin, horizontalMargin, verticalMargin)
                }
            }
        }
        // New LayoutParams are set on each bind, so margins from a holder's previous position
        // never carry over.
        holder.itemView.layoutParams = layoutParams
    }

    override fun getItemCount(): Int = items.size

    inner class RelatedListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        
        private val nameView: TextView = itemView.findViewById(R.id.name)
        private val countView: TextView = itemView.findViewById(R.id.count)

        init {
            // Clips drawing to the view's outline, so children stay within the background's shape.
            itemView.clipToOutline = true
            try {
                FluxTypography.applyTypography(nameView, com.zoho.flux.R.style.typography_android_label_small_regular)
            } catch (e: Exception) {
                // Fallback to default typography
            }
        }

        /**
         * Maps these exact backend labels to localized strings; any other label, including one
         * that differs only in case, is shown unchanged.
         */
        private fun localizedLabel(backendLabel: String): String = when (backendLabel) {
            "Time Entry"      -> itemView.resources.getString(R.string.time_entries)
            "Resolution"      -> itemView.resources.getString(R.string.title_resolution)
            "Activity"        -> itemView.resources.getString(R.string.common_activities)
            "Attachments"     -> itemView.resources.getString(R.string.common_attachments)
            "FollowUp Ticket" -> itemView.resources.getString(R.string.title_follow_up_ticket)
            else              -> backendLabel
        }

        fun bind(position: Int) {
            nameView.text = localizedLabel(items[position].relatedListLabel)

            // The item's position field is shown as the badge count; zero or a negative value
            // hides the badge.
            val count = items[position].position
            if (count > 0) {
                countView.text = count.toString()
                // Both branches set visibility because a recycled holder keeps the state from its
                // previous item.
                countView.isVisible = true
            } else {
                countView.isVisible = false
            }
        }
    }
}
