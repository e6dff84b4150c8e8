/*
 * Feeds a RecyclerView with one summary header row followed by one row per time entry. Position 0
 * is kept for the header, so each entry sits at its list index plus one: getItemCount adds one to
 * the base count, getItemViewType returns 0 for position 0, and both binding and click handling
 * subtract one to reach the item list. The header is drawn from the summary field, which
 * setSummary replaces and refreshes in place. Entry rows pass taps to the listener given to the
 * constructor.
 */
package com.zoho.support.timeentry.view.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.base.adapter.EnhancedRecyclerViewAdapter;
import com.zoho.support.layouts.FormUtil;
import com.zoho.support.timeentry.domain.models.TimeEntriesSummary;
import com.zoho.support.timeentry.domain.models.TimeEntry;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.Utilities;

import java.util.HashSet;

public class TimeEntriesAdapter extends EnhancedRecyclerViewAdapter<TimeEntry> {
    /**
     * Receives row taps from TEViewHolder and is assigned only in the constructor.
     */
    private TimeEntriesAdapterListener timeEntriesAdapterListener;

    public interface TimeEntriesAdapterListener {
        void onItemClick(TimeEntry timeEntry);
        void onDeleteClick(TimeEntry timeEntry);
        void onEditClick(TimeEntry timeEntry);
    }
    /**
     * Totals shown in the header row; while it is null the header shows zero hours and a zero
     * cost.
     */
    private TimeEntriesSummary summary;

    /**
     * headerCount is set to 1 to match the single summary row this class places at position 0, and
     * hideFooter is set to true; the loaded layout animation is applied to the recycler view's
     * children.
     */
    public TimeEntriesAdapter(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, OnLoadMoreItemsListener onLoadMoreItemsListener, TimeEntriesAdapterListener timeEntriesAdapterListener, HashSet<Long> selectedTimeEntryIds) {
        super(recyclerView,layoutManager,onLoadMoreItemsListener);
        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), R.anim.recyclerview_list_animation));
        this.timeEntriesAdapterListener = timeEntriesAdapterListener;
        this.headerCount = 1;
        hideFooter = true;
    }
    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is the summary header, which getItemViewType returns only for position 0; every
        // other type inflates an entry row.
        if(viewType == 0){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_entry_summary_list_item, parent, false);
            return new HeaderViewHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_entry_list_item, parent, false);
        return new TEViewHolder(v);
    }

    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof HeaderViewHolder){
            View summaryView = holder.itemView.findViewById(R.id.summary);
            TextView totalTimeSpent = summaryView.findViewById(R.id.total_time_spent);
            TextView totalCost = summaryView.findViewById(R.id.total_cost);
            if(summary != null) {
                TextView totalTimeSpentLabel = summaryView.findViewById(R.id.total_time_spent_label);
                int labelTextId = R.string.total_time_spent;
                // The label follows the billable filter: 4 shows billable hours, 8 shows
                // non-billable hours, and 2 or any other value keeps the total time label.
                switch (summary.getBillableFilter()){
                    case 2:
                        break;
                    case 4:
                        labelTextId = R.string.total_billable_hours;
                        break;
                    case 8:
                        labelTextId = R.string.total_non_billable_hours;
                        break;
                }
                totalTimeSpentLabel.setText(labelTextId);
                // The total_hours format takes hours, minutes and seconds in that order.
                totalTimeSpent.setText(summaryView.getContext().getString(R.string.total_hours, summary.getTotalHours(), summary.getTotalMins(), summary.getTotalSeconds()));
                totalCost.setText(FormUtil.formatCurrencyForDisplay(summary.getTotalCost()));
            }else{
                // With no summary set yet, the header is still filled with zero values.
                totalTimeSpent.setText(summaryView.getContext().getString(R.string.total_hours, 0,0,0));
                totalCost.setText(FormUtil.formatCurrencyForDisplay(0.0));
            }
        }else {
            // Shifts by one for the header row, so adapter position 3 binds items.get(2).
            TimeEntry timeEntry = items.get(position - 1);
            TEViewHolder teViewHolder = (TEViewHolder) holder;
            teViewHolder.agentName.setText(timeEntry.getOwnerName());
            teViewHolder.totalTimeSpent.setText(holder.itemView.getContext().getString(R.string.total_hours, timeEntry.getHoursSpent(), timeEntry.getMinutesSpent(), timeEntry.getSecondsSpent()));
            teViewHolder.totalCost.setText(FormUtil.formatCurrencyForDisplay(timeEntry.getTotalCost()));
            // Reformats the executed time from the yyyy-MM-dd'T'HH:mm:ss.SSS'Z' pattern to hour,
            // minute and AM/PM, so a time read as 14:30 is shown as 02:30 PM.
            teViewHolder.executedTime.setText(DateTimeUtil.convertDate(timeEntry.getExecutedTime(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm a"));
            // INVISIBLE rather than GONE keeps the icon's space in the layout for non-billable
            // entries.
            teViewHolder.isBillable.setVisibility(timeEntry.isBillable() ? View.VISIBLE : View.INVISIBLE);
            // The holder handles the tap itself and looks up the entry by its position at click
            // time, not by the entry bound here.
            teViewHolder.itemView.setOnClickListener(teViewHolder);
            ImageUtility.INSTANCE.loadConversationViewOwnerImage(teViewHolder.agentImage, String.valueOf(timeEntry.ownerZUID), timeEntry.getOwnerName(), String.valueOf(timeEntry.ownerId));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 always gets type 0 for the header, whatever the base adapter would return.
        if (position == 0) {
            return 0;
        }
        return super.getItemViewType(position);
    }

    /**
     * Holds the views of one entry row and turns a tap on the row into an onItemClick callback.
     */
    class TEViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView agentName;
        TextView totalTimeSpent;
        TextView totalCost;
        ImageView agentImage;
        TextView executedTime;
        ImageView isBillable;

        TEViewHolder(View itemView) {
            super(itemView);
            agentName = itemView.findViewById(R.id.agent_name);
            totalTimeSpent = itemView.findViewById(R.id.total_time_spent);
            totalCost = itemView.findViewById(R.id.total_cost);
            agentImage = itemView.findViewById(R.id.agent_photo);
            executedTime = itemView.findViewById(R.id.executed_time);
            isBillable = itemView.findViewById(R.id.is_billable);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the holder has no
            // valid position, so such taps are ignored; otherwise one is subtracted for the
            // header.
            int pos = getAdapterPosition();
            if(pos > -1){
                TimeEntriesAdapter.this.timeEntriesAdapterListener.onItemClick(TimeEntriesAdapter.this.getItems().get(pos - 1));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row to the base count for the summary header.
        return super.getItemCount() + 1;
    }

    public TimeEntriesSummary getSummary() {
        return summary;
    }

    public void setSummary(TimeEntriesSummary summary) {
        // Refreshes only when Utilities.INSTANCE.equals reports a different summary, and then only
        // row 0, so setting an equal summary again does not rebind the header.
        if(!Utilities.INSTANCE.equals(this.summary, summary)){
            this.summary = summary;
            notifyItemChanged(0);
        }
    }
}
