/*
 * Shows agents from a database Cursor in a RecyclerView, optionally preceded by a horizontal strip
 * of frequently assigned agents and a header row, or replaced by an empty-state row. The caller
 * picks the arrangement with setTypeOfItem and supplies the frequent-agent cursor separately.
 * getItemViewType maps each position to one of four view kinds, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it. For agent rows, the fill comes from the main
 * cursor row at the same index. Taps go to the AgentClickListener. The main cursor is replaced
 * through changeCursor, which closes the old one, or swapCursor, which hands it back.
 */
package com.zoho.support.module.tickets.agents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.module.settings.ThemeUtil;
import com.zoho.support.util.ImageUtility;
import com.zoho.evvevel.resources.FontManager;

public class AgentsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private Cursor cursor,frequentAgentCursor;
    private String currentAgentId;
    /**
     * Holds one of the AgentItemTypes values; the default 0 matches none of them, so every
     * position then binds as a plain agent row.
     */
    private int typeOfItem;
    private ImageUtility imageUtility = ImageUtility.INSTANCE;
    /**
     * These four numbers are the view-type ids returned by getItemViewType and switched on when
     * creating and binding holders.
     */
    private int frequent_agents = 1;
    private int all_agents = 2;
    private int agents_header = 3;
    private int no_records = 4;
    /**
     * Together these flags decide whether the current agent's row is highlighted, and whether the
     * team-agent layout is used.
     */
    private boolean mIsTeamAgents, mIsAssignedToTeamAgent;
    /**
     * This is interface communicator is used to update the fragment states
     */
    private AgentClickListener agentClickListener;

    AgentsListAdapter(Context context, Cursor cursor, String currentAgentId, boolean mIsTeamAgents, boolean mIsAssignedToTeamAgent){
        this.context = context;
        this.cursor = cursor;
        this.currentAgentId = currentAgentId;
        this.mIsAssignedToTeamAgent = mIsAssignedToTeamAgent;
        this.mIsTeamAgents = mIsTeamAgents;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == frequent_agents){
            // A null root means the layout params declared on the inflated root are not applied,
            // unlike the team and empty-state layouts, which pass parent with attach set to false.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.agentlist_frequent_agents,null);
            return new FrequentAgentListViewHolder(view);
        }
        else if (viewType == agents_header){
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.agentlist_header_item,null);
            return new AgentListHeader(view);
        }else if (viewType==no_records){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_records_layout,parent, false);
            TextView empty_type = view.findViewById(R.id.empty_type_text);
            empty_type.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            empty_type.setText(R.string.common_no_agents);
            view.findViewById(R.id.empty_icon).setBackgroundResource(R.drawable.ic_no_agents);
            TextView refresh_text = view.findViewById(R.id.empty_refresh_text);
            refresh_text.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            // The listener receives the whole empty-state view, not just the refresh text; this
            // lambda calls the listener without a null check.
            refresh_text.setOnClickListener(v -> agentClickListener.onRefresh(view));
            return new NoRecordsHolder(view);
        }else {
            if (!mIsTeamAgents) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.agentlist_item, null);
                return new AgentListViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_agents_dialog_list_item, parent, false);
                return new AgentListViewHolder(view);
            }
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Bind frequent agent items
        if (holder.getItemViewType() == frequent_agents){
            // With a null or empty frequent cursor the strip is left as created or last bound.
            if (frequentAgentCursor!=null && frequentAgentCursor.getCount()>0){
                FrequentAgentListViewHolder frequentAgentHolder = (FrequentAgentListViewHolder) holder;
                // Holders are recycled, so earlier cells are cleared to avoid appending a second
                // copy of the strip.
                if (frequentAgentHolder.frequentAgentListLayout.getChildCount() > 0) {
                    frequentAgentHolder.frequentAgentListLayout.removeAllViews();
                }
                // Rewinding to -1 lets the moveToNext loop start at the first row, whatever
                // position an earlier bind left the cursor at.
                frequentAgentCursor.moveToPosition(-1);
                while(frequentAgentCursor.moveToNext()) {
                    AgentInfo agentInfo = new AgentInfo();
                    LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    String agentId = frequentAgentCursor.getString(frequentAgentCursor.getColumnIndex("USER_ID"));
                    String profileId = frequentAgentCursor.getString(frequentAgentCursor.getColumnIndex("PROFILE_ID"));
                    agentInfo.setAgentEmail(frequentAgentCursor.getString(frequentAgentCursor.getColumnIndex("EMAIL_ID")));
                    agentInfo.setAgentId(agentId);
                    agentInfo.profileId = profileId;
                    agentInfo.setAgentName(frequentAgentCursor.getString(frequentAgentCursor.getColumnIndex("FULL_NAME")));
                    LinearLayout layout = (LinearLayout) inflate.inflate(R.layout.recentowner_listcell, null);
                    ImageView img = layout.findViewById(R.id.photo);
                    // The AgentInfo travels as the cell's tag, so the click listener can read the
                    // chosen agent from the clicked view alone.
                    layout.setTag(agentInfo);
                    layout.setOnClickListener(view -> agentClickListener.onFrequentAgentItemClick(view));

                    imageUtility.loadOwnerImageByZUID(frequentAgentCursor.getString(frequentAgentCursor.getColumnIndex("ZUID")), img);
                    TextView name = layout.findViewById(R.id.frequent_agent_name);
                    // A missing name shows as empty text instead of failing on trim.
                    name.setText(agentInfo.getAgentName() != null ? agentInfo.getAgentName().trim() : "");
                    frequentAgentHolder.frequentAgentListLayout.addView(layout);
                }
            }
        }
        // Bind All agents items
        else if (holder.getItemViewType() == all_agents) {
            // The raw adapter position is used as the cursor row. With frequent and header rows at
            // positions 0 and 1, those cursor rows are not shown as agents.
            cursor.moveToPosition(position);
            String agentId = cursor.getString(cursor.getColumnIndex("USER_ID"));
            AgentListViewHolder agentListViewHolder = (AgentListViewHolder) holder;
            // The colour is reset first because a recycled holder may still carry the highlight
            // colour from another agent.
            agentListViewHolder.agentNameView.setTextColor(context.getResources().getColor(R.color.navigationlist_normal_text));
            // The highlight applies only when both flags are equal. For example, in a team list
            // (mIsTeamAgents true) where the ticket is assigned to a plain agent (false), the
            // current agent's id matches but the row stays unhighlighted.
            if (agentId.equals(currentAgentId) && ((mIsTeamAgents && mIsAssignedToTeamAgent) || (!mIsTeamAgents && !mIsAssignedToTeamAgent))) {
                agentListViewHolder.agentNameView.setTextColor(ThemeUtil.toolbarColor);
                holder.itemView.setSelected(true);
            } else {
                holder.itemView.setSelected(false);
            }
            String agentName = cursor.getString(cursor.getColumnIndex("FULL_NAME"));
            agentListViewHolder.agentNameView.setText(agentName);
            agentListViewHolder.agentId = agentId;
            agentListViewHolder.itemView.setTag(agentId);

            // Bind agent's profile image
            if (!agentId.equals("-1")) {
                imageUtility.loadOwnerImageByZUID(cursor.getString(cursor.getColumnIndex("ZUID")), agentListViewHolder.agentImage);
            } else {
                agentListViewHolder.agentImage.setImageResource(R.drawable.ic_user_unassign);
            }
            // Bind empty data holder
        } else if (holder.getItemViewType() == no_records) {
            NoRecordsHolder noRecordsHolder = (NoRecordsHolder) holder;
            // Binding always shows the refresh link and hides the progress spinner.
            noRecordsHolder.refreshText.setVisibility(View.VISIBLE);
            noRecordsHolder.progressbar.setVisibility(View.GONE);
        }
    }

    /**
     * Used to set the type for the displaying items.
     */
    @Override
    public int getItemViewType(int position) {
         // With WITH_FREQUENT_AGENT, position 0 is the frequent strip, 1 is the header and 2
         // onward are agents. WITHOUT_FREQUENT_AGENT puts the header at 0.
         // NO_RECORDS_WITHOUT_FREQUENT_AGENT makes every position an empty-state row, and any
         // other value makes every position an agent row.
         if (typeOfItem == AgentItemTypes.WITH_FREQUENT_AGENT) {
            if (position == 0 ) {
                return frequent_agents;
            }else if (position == 1) {
                return agents_header;
            }
        }else if(typeOfItem == AgentItemTypes.WITHOUT_FREQUENT_AGENT) {
            if (position == 0) {
                return agents_header;
            }
        }else if (typeOfItem == AgentItemTypes.NO_RECORDS_WITHOUT_FREQUENT_AGENT) {
            return no_records;
        }
        return all_agents;
    }

    @Override
    public int getItemCount() {
        // A null or empty cursor yields zero items. The frequent strip and header count within the
        // main cursor's rows rather than being added to them.
        return cursor != null && cursor.getCount() > 0 ? cursor.getCount() : 0;
    }

    /**
     * Closes the replaced cursor. Nothing is closed when the same cursor is passed again, because
     * swapCursor then returns null.
     */
    public void changeCursor(Cursor cursor) {
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    /**
     * Returns the previous cursor without closing it; the caller then owns it. The list is
     * notified of every change.
     */
    public Cursor swapCursor(Cursor cursor) {
        // Passing the current cursor returns null and skips the refresh.
        if (cursor == this.cursor) {
            return null;
        }
        Cursor oldCursor = this.cursor;
        this.cursor = cursor;
        notifyDataSetChanged();
        return oldCursor;
    }

    /**
     * Perform item click actions.
     * @param agentClickListener
     */
    public void setOnClickListener(AgentClickListener agentClickListener) {
        this.agentClickListener = agentClickListener;
    }

    /**
     * Used to set the cursor for Frequent Agents.
     * @param frequentAgentCursor
     */
    void setFrequentAgentCursor(Cursor frequentAgentCursor){
        // No refresh is triggered here; the new rows appear at the next bind of the frequent
        // strip.
        this.frequentAgentCursor = frequentAgentCursor;
    }

    /**
     * Used to set the type of the displaying item.
     */
    void setTypeOfItem(int typeOfItem) {
        // No refresh is triggered, so positions are remapped only when the list next rebinds.
        this.typeOfItem = typeOfItem;
    }

    /*
    class used to populate frequently assigned agents item cell
    */
    private class FrequentAgentListViewHolder extends RecyclerView.ViewHolder{
        TextView frequentAgentHeaderView;
        LinearLayout frequentAgentListLayout;
        View divider;

        FrequentAgentListViewHolder(View itemView) {
            super(itemView);
            frequentAgentHeaderView = (TextView) itemView.findViewById(R.id.frequent_agents_header);
            frequentAgentListLayout = (LinearLayout) itemView.findViewById(R.id.recent_agent_list);
            divider = itemView.findViewById(R.id.divider);
            frequentAgentHeaderView.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
        }
    }

    /*
    *
    * class used to populate agents item cell
    * */
    class AgentListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView agentNameView;
        ImageView agentImage;
        String agentId;

        AgentListViewHolder(View itemView) {
            super(itemView);
            agentImage = (ImageView) itemView.findViewById(R.id.agent_image);
            agentNameView = (TextView) itemView.findViewById(R.id.agent_name);
            agentNameView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            // The whole row is the click target, and the holder itself is passed to the listener
            // so it can read agentId.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks before a listener is set are ignored.
            if (agentClickListener != null) {
                agentClickListener.onAgentItemClick(this);
            }
        }
    }


    /*
    class used to populate agents list header
    */
    private class AgentListHeader extends RecyclerView.ViewHolder{
        TextView agentHeaderView;

        AgentListHeader(View itemView) {
            super(itemView);
            agentHeaderView = (TextView) itemView.findViewById(R.id.agents_header);
            agentHeaderView.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
        }
    }

    /*
    class used to populate empty/no records
    */
    private class NoRecordsHolder extends RecyclerView.ViewHolder{
        ProgressBar progressbar;
        TextView refreshText;
        NoRecordsHolder(View item) {
            super(item);
            refreshText = (TextView) item.findViewById(R.id.empty_refresh_text);
            progressbar = (ProgressBar) item.findViewById(R.id.no_records_progress);
            refreshText.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
        }
    }

    /*
    class used to hold agent related info
    */
    static class AgentInfo {
        /**
         * profileId has no accessor and is assigned directly while binding frequent agents.
         */
        String agentEmail, agentId, agentName,profileId;

        public String getAgentName() {
            return agentName;
        }

        void setAgentName(String agentName) {
            this.agentName = agentName;
        }

        String getAgentId() {
            return agentId;
        }

        void setAgentId(String agentId) {
            this.agentId = agentId;
        }

        String getAgentEmail() {
            return agentEmail;
        }

        void setAgentEmail(String agentEmail) {
            this.agentEmail = agentEmail;
        }
    }

    /**
     * Implemented by the host to react to a main-list row tap, a frequent-agent cell tap (the
     * cell's tag holds an AgentInfo) and a refresh tap on the empty state.
     */
    interface AgentClickListener{
        void onAgentItemClick(AgentListViewHolder holder);
        void onFrequentAgentItemClick(View view);
        void onRefresh(View view);
    }

    /*
    interface which holds the types of operations that
    can be performed on the cursor.
     */
    interface AgentItemTypes{
        /**
         * Only the first three values are compared in getItemViewType; the AGENTLIST values are
         * not read inside this adapter.
         */
        int WITH_FREQUENT_AGENT = 1;
        int WITHOUT_FREQUENT_AGENT = 2;
        int NO_RECORDS_WITHOUT_FREQUENT_AGENT = 4;
        int AGENTLIST_REFRESH=6;
        int AGENTLIST_QUERY = 7;
        int AGENTLIST_INIT_QUERY = 8;
    }
}
