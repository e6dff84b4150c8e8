/*
 * Binds each TimeEntry to one row of activity_time_entry_list_item, while
 * EnhancedRecyclerViewAdapter handles paging and load-more. onCreateNormalViewHolder inflates a
 * bare holder. onBindNormalViewHolder fills every field and installs the click listener on each
 * bind. Taps go to the TimeEntriesListener given at construction.
 */
package listadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fields.FieldUtils
import com.zoho.support.R
import com.zoho.support.base.adapter.EnhancedRecyclerViewAdapter
import com.zoho.support.timeentry.domain.models.TimeEntry
import com.zoho.support.util.DateTimeUtil
import media.AgentCache

/** Time entries, one row each (TimeEntryListFragment's list); a tap on a row reports its entry. */
class TimeEntryListAdapter(
    recyclerView: RecyclerView,
    layoutManager: RecyclerView.LayoutManager,
    loadMoreListener: OnLoadMoreItemsListener?,
    private val listener: TimeEntriesListener
) : EnhancedRecyclerViewAdapter<TimeEntry>(recyclerView, layoutManager, loadMoreListener) {

    /** What the list and the entry's details sheet report to their host. */
    interface TimeEntriesListener {
        /**
         * The adapter calls only this method, from a row tap. onTimeEntryEdit and
         * onTimeEntryDelete are not called here.
         */
        fun onTimeEntryClick(timeEntry: TimeEntry)
        fun onTimeEntryEdit(timeEntry: TimeEntry)
        fun onTimeEntryDelete(timeEntry: TimeEntry)
    }

    /**
     * The holder keeps no view references, so each bind looks its views up by id again. Inflating
     * with attachToRoot false leaves attaching the row to RecyclerView.
     */
    override fun onCreateNormalViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.activity_time_entry_list_item, parent, false)) {}

    override fun onBindNormalViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val timeEntry = items[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.agent_name).text = timeEntry.projectName
        // The string resource is formatted with minutes, billing and status in that order, so its
        // placeholders must follow that order.
        view.findViewById<TextView>(R.id.total_time_spent).text = view.context.getString(R.string.total_hours, timeEntry.minutes, timeEntry.billing, timeEntry.status)
        view.findViewById<TextView>(R.id.total_cost).text = FieldUtils.formatCurrency(timeEntry.duration)
        // note is parsed with the Z-suffixed ISO pattern and shown as 12-hour time with an AM/PM
        // marker.
        view.findViewById<TextView>(R.id.executed_time).text = DateTimeUtil.convertDate(timeEntry.note, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm a")
        // INVISIBLE rather than GONE keeps the icon's space, so the row's layout is the same
        // whether or not the entry is locked.
        view.findViewById<ImageView>(R.id.is_billable).visibility = if (timeEntry.isLocked) View.VISIBLE else View.INVISIBLE
        AgentCache.loadAvatar(view.context, timeEntry.projectName, timeEntry.comment, view.findViewById(R.id.agent_photo))
        // The listener is set anew on every bind, so a recycled row reports the entry it shows
        // now, not an earlier one.
        view.setOnClickListener { listener.onTimeEntryClick(timeEntry) }
    }
}
