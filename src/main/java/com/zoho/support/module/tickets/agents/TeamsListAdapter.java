/*
 * Shows teams from a database cursor as RecyclerView rows, or an empty-state row when
 * setTypeOfItem selects it. After changeCursor or swapCursor installs the cursor, onBindViewHolder
 * reads TEAM_ID, TEAM_NAME and DERIVED_AGENTS for each row. It passes the agent ids to
 * addTeamAgentsInfo, which waits for the strip's measured width, then to displayFrequentAgents,
 * which fills the strip with tiles from the shared viewPool. setAgentInfoMap and
 * setFrequentTeamAgentDetails supply the lookups used while binding. Clicks go to the
 * TeamClickListener, and only the row click checks that it is set.
 */
package com.zoho.support.module.tickets.agents;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.component.RoundedBorderedImageView;
import com.zoho.support.module.settings.ThemeUtil;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.ImageUtility;
import com.zoho.evvevel.resources.FontManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class TeamsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Tile edge in pixels, used for the letter bitmap and for the count tile bitmap.
     */
    private final int mTileSize = AppUtil.convertDpToPixel(49.0F);
    private Cursor cursor;
    /**
     * Tiles shared by all rows: recycleImageViews returns a row's tiles here and
     * getRecycledImageViewOrCreate takes from the front before inflating a new one.
     */
    private final List<LinearLayout> viewPool = new LinkedList<>();
    private ImageUtility imageUtility = ImageUtility.INSTANCE;
    /**
     * View type values returned by getItemViewType; mNoRecords holds the same number as
     * TeamItemTypes.NO_RECORDS_WITHOUT_FREQUENT_TEAM.
     */
    private int mAllTeams = 2;
    private int mNoRecords = 4;
    /**
     * Set through setTypeOfItem; only NO_RECORDS_WITHOUT_FREQUENT_TEAM changes the view type, and
     * any other value gives team rows.
     */
    private int typeOfItem;
    private TeamClickListener mTeamClickListener;
    private LayoutInflater mInflater;
    private int mLetterFontSize;
    private String mCurrentAgentId;
    private String mCurrentTeamId;
    /**
     * Number of agent tiles that fit in one strip; zero until the first pre-draw measurement,
     * after which every row reuses it.
     */
    private int mMaxNumberOfAgents;
    private Map<String, AgentsListAdapter.AgentInfo> mAgentInfoMap;
    /**
     * One tile's width: the dimension resource plus 12dp of spacing, the divisor for the strip's
     * measured width.
     */
    private int mSingleItemWidth;
    private Context context;
    private boolean isScreenWidthCalculated;
    /**
     * Maps a team id to its ordered frequent agent ids; setFrequentTeamAgentDetails replaces the
     * whole map.
     */
    private Map<String, ArrayList<String>> mFrequentTeamAgentsMap = new HashMap<String, ArrayList<String>>(10);
    private boolean isDisplayFrequentAgents = true;


    /**
     * The current agent and team ids mark the selected row and the selected agent tile; they are
     * fixed for the adapter's life.
     */
    TeamsListAdapter(Context context, String mCurrentAgentId, String mCurrentTeamId) {
        this.context = context;
        this.mCurrentTeamId = mCurrentTeamId;
        this.mCurrentAgentId = mCurrentAgentId;
        mLetterFontSize = (int) AppUtil.convertSpToPixel(14);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSingleItemWidth = (int) (AppConstants.appContext.getResources().getDimension(R.dimen.team_agents_single_item_width) + AppUtil.convertDpToPixel(12.0F));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The empty-state row shows the no-teams text and icon, and its refresh text hands the
        // whole view to onRefresh.
        if (viewType == mNoRecords) {
            final View noRecordsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_records_layout, parent, false);

            TextView emptyTypeText = noRecordsView.findViewById(R.id.empty_type_text);
            emptyTypeText.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            emptyTypeText.setText(R.string.common_no_teams);

            View iconView = noRecordsView.findViewById(R.id.empty_icon);
            iconView.setBackgroundResource(R.drawable.ic_no_teams);

            TextView refreshTextView = noRecordsView.findViewById(R.id.empty_refresh_text);
            refreshTextView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));

            refreshTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // There is no null check here, so setOnClickListener has to be called before
                    // the refresh text is tapped.
                    mTeamClickListener.onRefresh(noRecordsView);

                }
            });
            return new NoRecordsHolder(noRecordsView);
        }
        View teamView = LayoutInflater.from(parent.getContext()).inflate(R.layout.teams_list_item, null);
        return new TeamsListViewHolder(teamView);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder.getItemViewType() == mAllTeams) {
            // Cursor rows map one to one onto adapter positions.
            cursor.moveToPosition(position);
            final String mTeamId = cursor.getString(cursor.getColumnIndex("TEAM_ID"));
            final String mTeamName = cursor.getString(cursor.getColumnIndex("TEAM_NAME"));
            final TeamsListViewHolder mTeamsViewHolder = (TeamsListViewHolder) holder;

            // Resetting the colour first matters because holders are reused: the else branch only
            // hides the tick, so a row that was once selected would otherwise keep the toolbar
            // colour.
            mTeamsViewHolder.teamNameTv.setTextColor(ContextCompat.getColor(context, R.color.navigationlist_normal_text));

            // A null TEAM_ID would throw here.
            if (mTeamId.equals(mCurrentTeamId)) {

                mTeamsViewHolder.teamNameTv.setTextColor(ThemeUtil.toolbarColor);
                mTeamsViewHolder.selectedTeamTickIv.setVisibility(View.VISIBLE);
                mTeamsViewHolder.selectedTeamTickIv.setColorFilter(ThemeUtil.toolbarColor);
                holder.itemView.setSelected(true);

            } else {
                holder.itemView.setSelected(false);
                mTeamsViewHolder.selectedTeamTickIv.setVisibility(View.GONE);
            }

            mTeamsViewHolder.teamNameTv.setText(mTeamName);
            mTeamsViewHolder.teamId = mTeamId;
            mTeamsViewHolder.itemView.setTag(mTeamId);

            // The id "-1" marks a row with no agent strip and the unassign icon; its background is
            // cleared so the team background set on other rows does not show.
            if (!mTeamId.equals("-1")) {
                mTeamsViewHolder.teamAgentLayout.setVisibility(View.VISIBLE);
                mTeamsViewHolder.teamIv.setBackgroundResource(R.drawable.ic_teams_list);
                setDefaultImage(mTeamName, mTeamName, mTeamsViewHolder.teamIv);
                // DERIVED_AGENTS is a comma-joined list of agent ids. When it is null the strip is
                // not rebuilt, and only onViewRecycled clears tiles left from an earlier binding.
                String mTeamAgents = cursor.getString(cursor.getColumnIndex("DERIVED_AGENTS"));
                if (mTeamAgents != null) {
                    addTeamAgentsInfo(mTeamsViewHolder, mTeamAgents, mTeamId, mTeamName);
                }
            } else {
                mTeamsViewHolder.teamAgentsCount.setVisibility(View.GONE);
                mTeamsViewHolder.teamAgentLayout.setVisibility(View.GONE);
                mTeamsViewHolder.teamIv.setBackgroundResource(0);
                mTeamsViewHolder.teamIv.setImageResource(R.drawable.ic_user_unassign);
            }


        } else if (holder.getItemViewType() == mNoRecords) {

            // The empty-state binding shows the refresh text and hides the progress bar.
            NoRecordsHolder noRecordsHolder = (NoRecordsHolder) holder;
            noRecordsHolder.refreshText.setVisibility(View.VISIBLE);
            noRecordsHolder.progressbar.setVisibility(View.GONE);

        }

    }

    @Override
    public int getItemViewType(int position) {

        // The type is adapter-wide, so every cursor row gets the same layout; with a null or empty
        // cursor no row, not even the empty state, is shown.
        if (typeOfItem == TeamItemTypes.NO_RECORDS_WITHOUT_FREQUENT_TEAM) {
            return mNoRecords;
        } else {
            return mAllTeams;
        }

    }

    @Override
    public int getItemCount() {

        // A null cursor and a zero-row cursor both give a count of 0.
        return cursor != null && cursor.getCount() > 0 ? cursor.getCount() : 0;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // Returning the tiles to the pool lets a recycled team row start with an empty strip, and
        // lets other rows reuse those tiles.
        if (holder instanceof TeamsListViewHolder) {
            final TeamsListViewHolder h = (TeamsListViewHolder) holder;
            recycleImageViews(h);

        }
    }

    @SuppressWarnings("deprecation")
    private void setDefaultImage(final String displayName, final String mId, final ImageView mImageView) {
        // The bitmap is drawn from the name; the caller passes the team name as both the display
        // name and the id.
        Bitmap bitmap = imageUtility.getDefaultLetterTeamImage(displayName, mId, mTileSize, mLetterFontSize);
        mImageView.setImageBitmap(bitmap);

    }

    private void addTeamAgentsInfo(final TeamsListViewHolder teamViewHolder, final String mTeamAgents, final String teamId, final String mTeamName) {

        // On the first binding, before measurement, a one-shot pre-draw listener on this row's
        // strip computes the fit. For example, a 600px strip with 200px tiles gives 3. Rows bound
        // while that is pending each add their own listener, and each one that fires sets the
        // shared value again.
        if (!isScreenWidthCalculated || mMaxNumberOfAgents == 0) {
            // Wait for the layout to be measured to know how many agents fit in a row
            teamViewHolder.teamAgentLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing the listener straight away makes it run once per registration.
                    teamViewHolder.teamAgentLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    int mAvailableWidth = teamViewHolder.teamAgentLayout.getMeasuredWidth();
                    // A width of 0 means the strip has not been laid out yet. The listener is
                    // already gone, so this row gets no tiles until it is bound again.
                    if (mAvailableWidth > 0) {
                        int mMaxNumerForScreenWidth = mAvailableWidth / mSingleItemWidth;
                        String[] mAgentDetails = mTeamAgents.split(",");
                        int mAgents = mAgentDetails.length;
                        // This is false only when the string holds nothing but commas, because
                        // split drops trailing empty strings.
                        if (mAgents > 0) {
                            mMaxNumberOfAgents = mMaxNumerForScreenWidth;
                            isScreenWidthCalculated = true;
                            populateAgents(teamViewHolder, mTeamAgents, teamId, mTeamName);
                        }
                    }

                    // Returning true lets the current draw pass go ahead.
                    return true;
                }
            });
        } else {
            populateAgents(teamViewHolder, mTeamAgents, teamId, mTeamName);
        }
    }

    /**
     * Clears the strip, then looks up the first min(mMaxNumberOfAgents, id count) ids in
     * mAgentInfoMap. With 5 ids and room for 3, only ids 0 to 2 are tried. Ids missing from the
     * map are skipped, and their slots are not refilled from later ids.
     */
    private void displayAllAgentsInTeam(final TeamsListViewHolder teamViewHolder, String mTeamAgents, String mTeamId, String mTeamName) {
        /*
        * clearing all the existing views that might be in the layout
        * */
        recycleImageViews(teamViewHolder);

        String[] mAgentsIds = mTeamAgents.split(",");

        int mDisplayCount = (mMaxNumberOfAgents > mAgentsIds.length) ? mAgentsIds.length : mMaxNumberOfAgents;

        if (mAgentsIds.length > 0 && mAgentInfoMap != null) {

            for (int index = 0; index < mDisplayCount; index++) {
                final AgentsListAdapter.AgentInfo mAgentInfo = mAgentInfoMap.get(mAgentsIds[index]);
                if (mAgentInfo != null) {
                    LinearLayout mImage = getRecycledImageViewOrCreate();
                    teamViewHolder.views.add(mImage);

                    View view = mImage.findViewById(R.id.ownerLayout);
                    view.setTag(mAgentInfo);
                    view.setTag(R.id.team_id, mTeamId);
                    view.setTag(R.id.team_name, mTeamName);


                    ImageView mAgentImageView = mImage.findViewById(R.id.photo);

                    mImage.setTag(mAgentInfo);

                    TextView teamName = mImage.findViewById(R.id.frequent_agent_name);
                    teamName.setText(mAgentInfo.getAgentName());

                    // The tick appears only on the current agent inside the current team; an agent
                    // id equal to the string "null" counts as no agent.
                    if ((mCurrentAgentId != null && !mCurrentAgentId.equals("null")) && mCurrentTeamId != null && mCurrentTeamId.equals(mTeamId) && mAgentInfo.getAgentId().equals(mCurrentAgentId)) {
                        mImage.findViewById(R.id.selected_team_agent).setVisibility(View.VISIBLE);

                    } else {
                        mImage.findViewById(R.id.selected_team_agent).setVisibility(View.GONE);

                    }

                    // The photo is loaded by the raw agent id, and the tile is attached after it
                    // is recorded in holder.views so recycleImageViews can return it.
                    imageUtility.loadOwnerImage(mAgentImageView, mAgentsIds[index]);
                    teamViewHolder.teamAgentLayout.addView(mImage);
                    mImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTeamClickListener.onTeamAgentClick((AgentsListAdapter.AgentInfo) v.getTag(), (String) v.getTag(R.id.team_id), (String) v.getTag(R.id.team_name));
                        }
                    });

                }
            }


        }
        // The count view is made visible even when no tile was added.
        teamViewHolder.teamAgentsCount.setVisibility(View.VISIBLE);

    }

    /**
     * Every strip is built through the frequent-agents path.
     */
    private void populateAgents(final TeamsListViewHolder teamViewHolder, String agents, String teamId, String teamName) {

        displayFrequentAgents(teamViewHolder, agents, teamId, teamName);

    }

    /**
     * Adds up to mMaxNumberOfAgents − 1 frequent-agent tiles and then always one trailing count
     * tile that opens the full agent list.
     */
    private void displayFrequentAgents(final TeamsListViewHolder teamViewHolder, String mTeamAgents, String mTeamId, String mTeamName) {

        recycleImageViews(teamViewHolder);
        String[] mAgentsIds = mTeamAgents.split(",");

        int mAllDisplayNamesCount = 0, mDisplayNamesCount = 0;
        ArrayList<String> frequentTeamAgents = null;

        if (mFrequentTeamAgentsMap != null) {
            frequentTeamAgents = mFrequentTeamAgentsMap.get(mTeamId);
            if (frequentTeamAgents != null && frequentTeamAgents.size() != 0) {
                mDisplayNamesCount = frequentTeamAgents.size();
                // One slot is kept for the count tile. With room for 4, 6 or 4 frequent agents
                // give 3 tiles, and 2 give 2.
                mAllDisplayNamesCount = (mDisplayNamesCount > mMaxNumberOfAgents || mDisplayNamesCount == mMaxNumberOfAgents) ? mMaxNumberOfAgents - 1 : mDisplayNamesCount;
            }

            if (mAgentInfoMap != null) {
                // The loop runs only when the team has a non-empty frequent list, because
                // otherwise the count stays 0.
                for (int i = 0; i < mAllDisplayNamesCount; i++) {


                    AgentsListAdapter.AgentInfo mAgentInfo = mAgentInfoMap.get(frequentTeamAgents.get(i));
                    // Membership is a substring test on the joined id string, not a comparison
                    // against the split ids, and frequent agents without an AgentInfo are skipped.
                    if (mAgentInfo != null && mTeamAgents.contains(frequentTeamAgents.get(i))) {

                        View view = getAgentLayout(teamViewHolder, mTeamId, mTeamName, frequentTeamAgents.get(i), false);
                        // The AgentInfo tag on the outer layout is what the tile's click listener
                        // reads.
                        view.setTag(mAgentInfo);
                        TextView mAgentName = view.findViewById(R.id.frequent_agent_name);
                        mAgentName.setText(mAgentInfo.getAgentName());
                        View selectedTick = view.findViewById(R.id.selected_team_agent);
                        if (mCurrentAgentId != null && !mCurrentAgentId.equals("null") && mCurrentTeamId != null && mCurrentTeamId.equals(mTeamId) && mAgentInfo.getAgentId().equals(mCurrentAgentId)) {
                            selectedTick.setVisibility(View.VISIBLE);
                        } else {
                            selectedTick.setVisibility(View.GONE);
                        }

                        teamViewHolder.teamAgentLayout.addView(view);
                    }
                }
            }
        }

        String mDisplayText;

        // Builds the count tile's text from the shown slots, the total ids and the frequent list
        // size; see getDisplayName for worked cases.
        mDisplayText = getDisplayName(mTeamAgents, mAllDisplayNamesCount, mAgentsIds.length, mDisplayNamesCount);

        View view = getAgentLayout(teamViewHolder, mTeamId, mTeamName, mDisplayText, true);
        // The text "1" selects the singular label, and every other text selects the plural.
        if (mDisplayText != null && mDisplayText.equals("1"))
            ((TextView) view.findViewById(R.id.frequent_agent_name)).setText(AppConstants.appContext.getString(R.string.teamslist_view_agent));
        else
            ((TextView) view.findViewById(R.id.frequent_agent_name)).setText(AppConstants.appContext.getString(R.string.teamslist_view_agents));

        teamViewHolder.teamAgentLayout.addView(view);

    }

    /**
     * The tiles are pooled, then detached from the strip; a tile that still had a parent could not
     * be added to another row's strip.
     */
    private void recycleImageViews(final TeamsListViewHolder teamViewHolder) {
        /*
        * Recycling the imageviews after cleaning them from their parent
        * */
        viewPool.addAll(teamViewHolder.views);
        teamViewHolder.views.clear();
        teamViewHolder.teamAgentLayout.removeAllViews();

    }

    /**
     * Get an agent tile, either for a single agent or for the view-all count tile
     *
     * @param id              agent id, or the count text for the view-all tile
     * @param isViewAllAgents whether the tile opens the full agents list
     * @return LinearLayout
     */
    private View getAgentLayout(TeamsListViewHolder holder, final String teamId, String teamName, String id, boolean isViewAllAgents) {

        // Each tile is recorded in holder.views so recycleImageViews can later return it to the
        // pool.
        LinearLayout mImage = getRecycledImageViewOrCreate();
        holder.views.add(mImage);
        ImageView mTeamImageView = mImage.findViewById(R.id.photo);
        View agentView = mImage.findViewById(R.id.ownerLayout);
        // Team tags go on the inner ownerLayout view, while callers set the AgentInfo tag on the
        // returned outer layout.
        agentView.setTag(R.id.team_id, teamId);
        agentView.setTag(R.id.team_name, teamName);
        View selectedTick = mImage.findViewById(R.id.selected_team_agent);
        // The tick starts hidden on every tile because pooled tiles keep their old state; callers
        // show it again for the selected agent.
        selectedTick.setVisibility(View.GONE);
        if (isViewAllAgents) {
            mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mTeamClickListener.onViewTeamAgentsList(v.getTag(R.id.team_id).toString(), v.getTag(R.id.team_name).toString());
                }
            });
            // The count tile draws its text, such as "+7", as a bitmap, with the text also passed
            // as the id.
            mTeamImageView.setImageBitmap(imageUtility.createTextBitmap(id, id, mTileSize, mLetterFontSize));
            ((RoundedBorderedImageView) mTeamImageView).setBorderWithoutPadding(true);

        } else {
            ((RoundedBorderedImageView) mTeamImageView).setDrawBorder(false);
            // Agent tiles drop the border and load the agent's photo by id.
            imageUtility.loadOwnerImage(mTeamImageView, id);
            mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTeamClickListener.onTeamAgentClick((AgentsListAdapter.AgentInfo) v.getTag(), (String) v.getTag(R.id.team_id), (String) v.getTag(R.id.team_name));
                }
            });
        }

        return mImage;
    }


    /**
     * Get a pooled agent layout or inflate a new one
     *
     * @return LinearLayout
     */
    private LinearLayout getRecycledImageViewOrCreate() {
        // Pooled tiles are reused before any new inflation; remove(0) on the LinkedList is
        // constant time.
        if (viewPool.isEmpty()) {
            return (LinearLayout) mInflater.inflate(R.layout.team_agents_list_item, null);
        } else {
            return viewPool.remove(0);
        }
    }

    /**
     * showCount is the number of slots kept for frequent agents, allCount the team's id count and
     * frequentCount the frequent list size. Example: 10 ids, 3 shown and 5 frequent give "+7", and
     * 3 ids, 2 shown and 5 frequent give "+3". With no frequent agents, or with equal counts, the
     * plain total such as "10" is returned.
     */
    private String getDisplayName(String all, int showCount, int allCount, int frequentCount) {

        int mAllDisplayNamesCount = all.split(",").length;

        if (showCount != 0 && allCount != frequentCount) {
            return (allCount > frequentCount) ? "+" + (allCount - showCount) : "+" + allCount;
        } else {
            return "" + mAllDisplayNamesCount;
        }

    }


    /**
     * The old cursor is closed here; swapCursor leaves closing to its caller.
     */
    public void changeCursor(final Cursor c) {
        final Cursor old = swapCursor(c);
        if (old != null) {
            old.close();
        }
    }

    /**
     * swap a new Cursor for the current Cursor, returning the old Cursor. Unlike changeCursor(Cursor), the returned old Cursor is not
     * closed.
     */
    public Cursor swapCursor(final Cursor c) {
        // Returning null for the same cursor skips the refresh and stops changeCursor from closing
        // the cursor still in use.
        if (c == cursor) {
            return null;
        }
        final Cursor oldCursor = cursor;
        this.cursor = c;
        // Every row is rebound against the new cursor, which may be null.
        notifyDataSetChanged();
        return oldCursor;
    }

    /*
    * Holder for the teams list view items
    * */
    class TeamsListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView teamNameTv;
        View teamView;
        ImageView teamIv, selectedTeamTickIv;
        String teamId;
        /**
         * Tiles currently in this row's strip; they belong to the row until recycleImageViews
         * moves them to viewPool.
         */
        private final List<LinearLayout> views = new ArrayList<LinearLayout>();
        LinearLayout teamAgentLayout;
        TextView teamAgentsCount;

        TeamsListViewHolder(final View v) {
            super(v);
            teamIv = (ImageView) v.findViewById(R.id.team_image);
            teamNameTv = (TextView) v.findViewById(R.id.team_name);
            teamAgentLayout = (LinearLayout) v.findViewById(R.id.team_agent_layout);
            teamAgentsCount = (TextView) v.findViewById(R.id.team_agents_count);

            teamNameTv.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            teamView = v.findViewById(R.id.teams_layout);
            selectedTeamTickIv = (ImageView) v.findViewById(R.id.selected_team_image);
            teamView.setOnClickListener(this);
        }


        @Override
        public void onClick(final View v) {
            // The row click is dropped when no listener is set.
            if (mTeamClickListener != null) {
                mTeamClickListener.onTeamItemClick(this);
            }

        }

    }

    public void setOnClickListener(TeamClickListener teamClickListener) {

        mTeamClickListener = teamClickListener;
    }


    /**
     * The map reference itself is stored, so the caller's later changes to it show on the next
     * binding.
     */
    void setFrequentTeamAgentDetails(Map<String, ArrayList<String>> frequentAgentDetailsMap) {

        mFrequentTeamAgentsMap = frequentAgentDetailsMap;
    }

    /**
     * The raw Map is stored unchecked and read as agent id to AgentInfo.
     */
    void setAgentInfoMap(Map m) {

        mAgentInfoMap = m;
    }

    /*
    * Sets the item type that decides which layout is shown.
    * */
    void setTypeOfItem(int type) {

        typeOfItem = type;

    }

    /**
     * The count tile calls onViewTeamAgentsList, a team row calls onTeamItemClick, an agent tile
     * calls onTeamAgentClick and the empty-state refresh text calls onRefresh.
     */
    interface TeamClickListener {


        void onViewTeamAgentsList(String mTeamId, String mTeamName);

        void onTeamItemClick(TeamsListViewHolder holder);

        void onTeamAgentClick(AgentsListAdapter.AgentInfo agentInfo, String mTeamId, String mTeamNamefinal);

        void onRefresh(View view);
    }

    private class NoRecordsHolder extends RecyclerView.ViewHolder {
        TextView refreshText;
        ProgressBar progressbar;

        NoRecordsHolder(View v) {
            super(v);
            refreshText = (TextView) v.findViewById(R.id.empty_refresh_text);
            progressbar = (ProgressBar) v.findViewById(R.id.no_records_progress);
            refreshText.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));

        }
    }

    /**
     * Of these, only NO_RECORDS_WITHOUT_FREQUENT_TEAM is read in this class.
     */
    interface TeamItemTypes {
        int TEAMLIST_QUERY = 7;
        int TEAMLIST_INIT_QUERY = 8;
        int TEAMLIST_REFRESH = 6;
        int NO_RECORDS_WITHOUT_FREQUENT_TEAM = 4;

    }
}
