/*
 * Shows time entries in a RecyclerView as a totals header, one row per date group and a trailing
 * footer row, where each group row holds its own nested list of entries. setSummary pushes totals
 * and refreshes only the header. updateGroups wraps the caller's groups with placeholder header
 * and footer entries, so group positions line up with adapter positions. View types are chosen
 * purely by position, and the footer becomes a progress row only if showLoading was set before
 * that row's holder was created. Taps on an entry go to the listener passed to the constructor.
 */
package app.attachments.grid

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fields.FieldUtils
import loadmore.LoadMoreAdapter
import listadapter.TimeEntryListAdapter
import timeentry.domain.TimeEntryTotal
import com.zoho.support.R
import com.zoho.support.component.RoundedBorderedImageView
import com.zoho.support.timeentry.domain.models.TimeEntry
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.ToastHelper
import media.AgentCache

class GroupedTimeEntriesAdapter(
    private val timeEntryAdapterListener: TimeEntryListAdapter.TimeEntriesListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // The first entry is the totals header and the last one the footer (loading indicator).
    var groups = mutableListOf(GroupedTimeEntries("", arrayListOf()))
        /**
         * Only updateGroups reassigns the list, and in every branch it adopts the caller's list
         * object itself after adding the placeholders.
         */
        private set
    /**
     * Read only in onCreateViewHolder, so a change affects footer holders created afterwards;
     * setShowLoading sends no notification.
     */
    private var showLoading: Boolean = false
    /**
     * Null until setSummary is called, and while it is null the header shows zero totals.
     */
    private var summary: TimeEntryTotal? = null

    override fun getItemCount(): Int = groups.size

    /**
     * With only the initial placeholder, position 0 matches the first branch, so only the header
     * is shown; with five entries the types are 0, 1, 1, 1, 2.
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> 0
        groups.size - 1 -> 2
        else -> 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder type is checked along with the position because a footer created while
        // loading is a ProgressViewHolder and is left unbound. A footer created otherwise is a
        // GroupViewHolder and is bound to the empty placeholder.
        if (position == 0 && holder is TotalsViewHolder) {
            holder.bind(summary)
        } else if (position != 0 && holder is GroupViewHolder) {
            holder.bind(groups[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.activity_time_entry_summary_layout, parent, false)
            return TotalsViewHolder(itemView)
        } else if (viewType == 2 && showLoading) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(com.zoho.evvevel.recyclerviewhelper.R.layout.progress_bar, parent, false)
            return ProgressViewHolder(itemView)
        }

        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.grouped_activity_time_entry_layout, parent, false)
        return GroupViewHolder(itemView)
    }

    fun setShowLoading(showLoading: Boolean) {
        this.showLoading = showLoading
    }

    fun setSummary(summary: TimeEntryTotal?) {
        this.summary = summary
        notifyItemChanged(0)
    }

    // Wraps the given groups with empty header and footer placeholders before showing them.
    fun updateGroups(items: MutableList<GroupedTimeEntries>) {
        // The caller's list is changed in place: an empty header placeholder goes first and, in
        // the last two branches, an empty footer placeholder goes last.
        if (groups.isEmpty()) {
            items.add(0, GroupedTimeEntries("", arrayListOf()))
            groups = items
            notifyItemRangeChanged(0, items.size)
        } else if (groups.size == 1) {
            items.add(0, GroupedTimeEntries("", arrayListOf()))
            items.add(GroupedTimeEntries("", arrayListOf()))
            groups = items
            notifyItemRangeChanged(0, items.size)
        } else {
            items.add(0, GroupedTimeEntries("", arrayListOf()))
            items.add(GroupedTimeEntries("", arrayListOf()))
            // The diff is computed against a copy of the new list before groups is reassigned and
            // is dispatched only afterwards, so the adapter already reports the new size when the
            // inserts and moves arrive. Header and footer placeholders both have an empty date, so
            // either can be matched with the other.
            val result = DiffUtil.calculateDiff(DiffCallback(this.groups, items.toList()))
            groups = items
            result.dispatchUpdatesTo(this)
        }
    }

    inner class DiffCallback(private val oldList: List<GroupedTimeEntries>,
                             private val newList: List<GroupedTimeEntries>) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        /**
         * Identity is the date string alone, so two groups with the same date count as the same
         * row.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition].date == newList[newItemPosition].date

        /**
         * Always false, so every matched row is rebound after an update even when its entries did
         * not change.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = false
    }

    inner class TotalsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val totalTimeSpentLabel: TextView = itemView.findViewById(R.id.total_time_spent_label)
        private val totalTimeSpent: TextView = itemView.findViewById(R.id.total_time_spent)
        private val totalCostLabel: TextView = itemView.findViewById(R.id.total_cost_label)
        private val totalCost: TextView = itemView.findViewById(R.id.total_cost)

        /**
         * Typography is applied on every bind. With a null summary, the time and cost show zeros
         * and the cost label keeps its current text.
         */
        fun bind(summary: TimeEntryTotal?) {
            ToastHelper.applyTextViewFluxTokens(
                mapOf<TextView, Int>(
                    totalTimeSpentLabel to com.zoho.flux.R.style.typography_android_label_medium_medium,
                    totalTimeSpent to com.zoho.flux.R.style.typography_android_label_medium_medium,
                    totalCostLabel to com.zoho.flux.R.style.typography_android_label_medium_medium,
                    totalCost to com.zoho.flux.R.style.typography_android_label_medium_medium
                )
            )

            if ( summary != null ) {
                totalTimeSpent.text = itemView.context.getString(R.string.activity_time_entry_total_hours, summary.totalHrs, summary.totalMins, summary.totalSecs)
                totalCostLabel.text = itemView.context.getString(R.string.activity_time_entry_total_cost, FieldUtils.getCurrencySymbol())
                totalCost.text = FieldUtils.formatCurrency(summary.totalCost)
            } else {
                totalTimeSpent.text = itemView.context.getString(R.string.activity_time_entry_total_hours, 0, 0, 0)
                totalCost.text = FieldUtils.formatCurrency(0.0)
            }
        }
    }

    inner class GroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val dateText: TextView = itemView.findViewById(R.id.date_text)
        private val timeEntryList: RecyclerView = itemView.findViewById(R.id.time_entry_list)

        fun bind(groupedTimeEntries: GroupedTimeEntries) {
            dateText.text = groupedTimeEntries.date
            ToastHelper.applyTextViewFluxTokens(
                mapOf<TextView, Int>(
                    dateText to com.zoho.flux.R.style.typography_android_label_medium_medium
                )
            )

            timeEntryList.let {
                // The layout manager and nested adapter are created once per holder, and later
                // binds only swap the entries. The cast relies on this holder being the only place
                // that sets the adapter.
                if (it.adapter == null) {
                    it.layoutManager = LinearLayoutManager(it.context)
                    // The layout manager was assigned on the line above, so the non-null assertion
                    // holds.
                    val adapter = TimeEntryAdapter(it, it.layoutManager!!)
                    adapter.setItems(groupedTimeEntries.timeEntries)
                    it.adapter = adapter
                } else {
                    val adapter = it.adapter as TimeEntryAdapter
                    adapter.setItems(groupedTimeEntries.timeEntries)
                }
            }
        }
    }

    /**
     * One instance exists per group row. It is inner so that its holders can reach the outer
     * listener.
     */
    inner class TimeEntryAdapter(recyclerView: RecyclerView, layoutManager: RecyclerView.LayoutManager) : LoadMoreAdapter(recyclerView, layoutManager, null) {

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is TimeEntryViewHolder) {
                // Base-adapter items are cast to TimeEntry, so setItems must receive only
                // TimeEntry values.
                holder.bind(items[position] as TimeEntry, position)
            }
        }

        override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.activity_time_entry_list_item, parent, false)
            return TimeEntryViewHolder(itemView)
        }

        init {
            this.isLoadMoreEnabled = true
        }

        inner class TimeEntryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val agentPhoto: RoundedBorderedImageView = itemView.findViewById(R.id.agent_photo)
            private val agentName: TextView = itemView.findViewById(R.id.agent_name)
            private val executedTime: TextView = itemView.findViewById(R.id.executed_time)
            private val totalTimeSpent: TextView = itemView.findViewById(R.id.total_time_spent)
            private val totalCost: TextView = itemView.findViewById(R.id.total_cost)
            private val billableIcon: ImageView = itemView.findViewById(R.id.is_billable)
            private val divider: View = itemView.findViewById(R.id.divider)
            private val textStyles = mapOf<TextView, Int>(
                agentName to com.zoho.flux.R.style.typography_android_label_medium_regular,
                executedTime to com.zoho.flux.R.style.typography_android_label_x_small_medium,
                totalTimeSpent to com.zoho.flux.R.style.typography_android_label_small_medium,
                totalCost to com.zoho.flux.R.style.typography_android_label_small_medium
            )

            /**
             * With three entries, positions 0 and 1 show a divider and position 2 hides it. This
             * is decided at bind time, so a row that stops being last keeps its hidden divider
             * until it is rebound.
             */
            fun bind(timeEntry: TimeEntry, position: Int) {
                ToastHelper.applyTextViewFluxTokens(textStyles)

                // The avatar is loaded from projectName and comment as given, and the same
                // projectName is shown as the name.
                AgentCache.loadAvatar(itemView.context, timeEntry.projectName, timeEntry.comment, agentPhoto)
                agentName.text = timeEntry.projectName

                // Turns a timestamp matching the pattern with a literal T and Z into a 12-hour
                // time with an AM or PM marker.
                executedTime.text = DateTimeUtil.convertDate(timeEntry.note, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm a")
                // The string resource is used as a format with three arguments, filled from
                // minutes, billing and status in that order.
                totalTimeSpent.text = String.format(itemView.context.getString(R.string.total_hours), timeEntry.minutes, timeEntry.billing, timeEntry.status)
                totalCost.text = FieldUtils.formatCurrency(timeEntry.duration)

                billableIcon.visibility = if (timeEntry.isLocked) View.VISIBLE else View.GONE

                // The last entry of a group has no divider below it.
                divider.visibility = if (position != items.size - 1) View.VISIBLE else View.GONE
                // The listener is set again on every bind, so a recycled row reports the entry it
                // currently shows.
                itemView.setOnClickListener {
                    timeEntryAdapterListener.onTimeEntryClick(timeEntry)
                }
            }
        }
    }

    /**
     * This class is nested rather than inner because it needs nothing from the adapter. The
     * progress bar is looked up as nullable and is set invisible when found.
     */
    class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val progressBar: ProgressBar?

        init {
            progressBar = itemView.findViewById(R.id.progress_bar)
            progressBar?.visibility = View.INVISIBLE
        }
    }

    /**
     * Equality covers both date and entries, but the diff compares only date.
     */
    data class GroupedTimeEntries(val date: String, val timeEntries: List<TimeEntry>)

    companion object
}
