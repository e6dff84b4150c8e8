/*
 * Binds time zone items to two-line rows inside a LoadMoreAdapter, highlights the selected zone
 * and forwards taps and load-more requests. Rows come from the base class's items list, and
 * selectedZone is assigned by the owning activity. Taps go to
 * OnTimeZoneSelectedListener.onTimeZoneSelected, onLoadMoreRequested calls listener.onLoadMore,
 * and the separate LoadMoreItemsListener is handed to the base class for paging.
 */
package com.zoho.support.timezones.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.support.R
import loadmore.LoadMoreAdapter
import com.zoho.support.timezones.domain.model.TimeZones as TimeZoneItem

class TimeZoneAdapter(
    private val recyclerView: RecyclerView,
    var selectedZone: TimeZoneItem?,
    private val listener: OnTimeZoneSelectedListener,
    private val loadMoreItemsListener: LoadMoreAdapter.LoadMoreItemsListener,
) :
    LoadMoreAdapter(
        recyclerView,
        LinearLayoutManager(recyclerView.context),
        loadMoreItemsListener
    ) {


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The item is cast before the holder type is checked, so every entry in items must be a
        // time zone or binding throws ClassCastException.
        val zone: TimeZoneItem = items[position] as TimeZoneItem
        if (holder is TimeZoneAdapter.TimeZoneViewHolder) {
            holder.titleView.setText(TimeZoneHelper.trimZoneName(zone.name))
            holder.subtitleView.setText(zone.description)
            holder.itemView.setOnClickListener {
                listener.onTimeZoneSelected(zone)
            }
            // Matching is by id, not identity, so a separately fetched copy of the selected zone
            // still highlights; a null selectedZone highlights nothing. Assigning selectedZone
            // does not rebind rows by itself.
            holder.itemView.isSelected = selectedZone != null && selectedZone!!.id == zone.id
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewBinding = LayoutInflater.from(parent.context)
            .inflate(R.layout.time_zone_item, parent, false)
        return TimeZoneViewHolder(viewBinding)
    }

    interface OnTimeZoneSelectedListener {
        fun onTimeZoneSelected(timeZoneItem: TimeZoneItem)
        fun onLoadMore()
    }

    class TimeZoneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.text)
        val subtitleView: TextView = itemView.findViewById(R.id.sub_text)
    }

    /**
     * The base class's load-more hook is routed to the selection listener's onLoadMore rather than
     * to loadMoreItemsListener.
     */
    override fun onLoadMoreRequested() {
        listener.onLoadMore()
    }
}
