/*
 * Shows a department's teams for a ticket and hands the chosen team, or a team agent, back to the
 * hosting activity as its result before finishing it. When the activity is created, an async query
 * groups the department's tickets by owner and team to build a team-to-agents map. Its completion
 * starts loader 8, which reads teams from the local database. If that read comes back empty
 * outside a search, loader 6 downloads agents and teams and then reads them again; loader 7 serves
 * searches. Each finished cursor is wrapped by setTeamsCursor with header rows, and list clicks
 * are resolved against that merged cursor by adapter position.
 */
package com.zoho.support.module.tickets.agents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.support.R;
import com.zoho.support.network.APIException;
import com.zoho.support.provider.ZohoSupportContract;
import app.review.ui.BaseActivity;
import com.zoho.support.util.APIErrorHandler;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.ZohoSupportAsyncQueryHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A fragment listing the teams of a department, used to assign a team or a team agent.
 */
public class TeamsListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>
        , TeamsListAdapter.TeamClickListener, TeamsListLoader.TeamsListErrorListener, ZohoSupportAsyncQueryHandler.AsyncQueryListener {
    static final int UNASSIGN_TEAM_ID = -1;
    String mPortalId;
    String mDepartmentId;
    String mCaseId;
    String mCurrentAgentId;
    String mLookupFieldId;
    String mCurrentTeamId;
    public Activity mActivity;
    Cursor mTeamsCursor;
    RecyclerView mTeamsListView;
    TeamsListAdapter mTeamsListAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    View mRootView;
    boolean isFrequentListAvailable;
    TeamsListLoader mTeamsListLoader;
    SearchView agentSearchView;
    String mSearchWord;
    /**
     * Agent details keyed by user id, handed over by the loader through setAgentsMap and passed to
     * the adapter on every load; null when the agents table had no rows.
     */
    Map<String, AgentsListAdapter.AgentInfo> agentsMap;
    ZohoSupportAsyncQueryHandler dbAsyncHandler;

    /**
     * Team id to the ids of agents who own tickets of that team in this department, filled by
     * populateFrequentTeamAgents before the first loader starts.
     */
    Map<String, ArrayList<String>> mFrequentTeamAgentsMap = new HashMap<>();
    /**
     * Token of the grouped ticket query; onQueryComplete ignores results carrying any other token.
     */
    int mTeamRecentQuery = 1;
    private TeamsListCommunicator mListener;

    /**
     * Packs the identifiers into arguments read back in onCreate; ownerId and teamId are the
     * ticket's current assignment, which decides whether the Unassign row appears and whether a
     * pick changes anything.
     */
    public static TeamsListFragment newInstance(String portalId, String departmentId, String caseId, String ownerId, String teamId, String lookupFieldId) {
        TeamsListFragment fragment = new TeamsListFragment();
        Bundle args = new Bundle();
        args.putString("portalid", portalId);
        args.putString("departmentid", departmentId);
        args.putString("caseid", caseId);
        args.putString("SMOWNERID", ownerId);
        args.putString("teamId", teamId);
        args.putString("lookup_Field_Id", lookupFieldId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor c) {
        // The cursor is closed here after grouping, and loader 8 starts only after the map is
        // filled so its first load already sees the frequent agents; if the fragment is no longer
        // added, no loader is started.
        if (token == mTeamRecentQuery) {
            populateFrequentTeamAgents(c);
            if (c != null) {
                c.close();
            }
            if (isAdded()) {
                getLoaderManager().restartLoader(8, null, this);
            }

        }
    }

    // Groups the agent ids of the query result by team; rows are ordered by team id
    private void populateFrequentTeamAgents(Cursor c) {
        ArrayList<String> agentsIdList = new ArrayList<>(5);
        String currentTeamId;
        String teamId = null;
        while (c != null && c.moveToNext()) {
            currentTeamId = c.getString(c.getColumnIndex("TEAM_ID"));
            String agent = c.getString(c.getColumnIndex("CASEOWNERID"));
            // Rows arrive sorted by team id, so a change of team id ends one run: rows
            // (T1,A),(T1,B),(T2,C) store T1 -> [A,B] when T2 is seen, and the final put stores T2
            // -> [C]. A team whose rows were not adjacent would keep only its last run.
            if (teamId != null) {
                if (!currentTeamId.equals(teamId)) {
                    mFrequentTeamAgentsMap.put(teamId, agentsIdList);
                    agentsIdList = new ArrayList<>(5);
                }
            }
            agentsIdList.add(agent);
            teamId = currentTeamId;
        }
        // Stores the last run; with no rows this puts a null key with an empty list.
        mFrequentTeamAgentsMap.put(teamId, agentsIdList);
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public TeamsListFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is kept only when the host implements TeamsListCommunicator; otherwise it
        // stays null.
        if (context instanceof TeamsListCommunicator) {
            mListener = (TeamsListCommunicator) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPortalId = getArguments().getString("portalid");
            mDepartmentId = getArguments().getString("departmentid");
            mCaseId = getArguments().getString("caseid");
            mCurrentAgentId = getArguments().getString("SMOWNERID");
            mCurrentTeamId = getArguments().getString("teamId");
            mLookupFieldId = getArguments().getString("lookup_Field_Id");
        }
        // Restores the search word so the loader created after a configuration change searches
        // again.
        if (savedInstanceState != null) {
            mSearchWord = savedInstanceState.getString("searchStr");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.teams_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = getView();

        //Teams list init
        mTeamsListView = (RecyclerView) mRootView.findViewById(R.id.teams_list);
        mTeamsListView.setLayoutManager(new LinearLayoutManager(mActivity));

        //Setting up SwipeRefreshLayout
        swipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_refresh_assign);
        swipeRefreshLayout.setColorSchemeResources(AppUtil.getSwipeRefreshLayoutColors());


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // The adapter receives the current agent and team so it can mark them in the list.
        mTeamsListAdapter = new TeamsListAdapter(mActivity, mCurrentAgentId, mCurrentTeamId);
        mTeamsListAdapter.setOnClickListener(this);
        mTeamsListView.setAdapter(mTeamsListAdapter);


        //OnRefresh
        swipeRefreshLayout.setOnRefreshListener(() -> TeamsListFragment.this.onRefresh(null));

        dbAsyncHandler = new ZohoSupportAsyncQueryHandler(mActivity.getContentResolver(), this);
        // Starts the chain: the grouped ticket query runs first, and loaders follow from
        // onQueryComplete.
        doQuery(mTeamRecentQuery);


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("searchStr", mSearchWord);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    private void doQuery(int token) {
        // Groups department tickets by owner and team and leaves out rows whose owner or team is
        // the text 'null'; the ordering by team id is what populateFrequentTeamAgents relies on.
        // The selection string carries GROUP BY and ORDER BY itself, so the sort-order argument is
        // null.
        dbAsyncHandler.startQuery(
                token,
                ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI,
                null,
                "tickets.DEPARTMENTID = ?  GROUP BY  tickets.CASEOWNERID, tickets.TEAM_ID  HAVING COUNT(*) > 0  and tickets.CASEOWNERID != 'null' AND tickets.TEAM_ID != 'null' ORDER BY tickets.TEAM_ID ASC  ",
                new String[]{mDepartmentId}, null);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader id becomes the loader's request type: 6 downloads before reading, while 7 and
        // 8 read local data or search.
        mTeamsListLoader = new TeamsListLoader(mActivity,
                mPortalId, mDepartmentId, id, new WeakReference<>(mActivity), this);
        // An empty or null search word turns the loader into a plain local read.
        if (isSearch()) {
            mTeamsListLoader.setSearch(mSearchWord, true);
        } else {
            mTeamsListLoader.setSearch(mSearchWord, false);
        }

        return mTeamsListLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Both maps are pushed before any branch so every displayed list uses the latest agent
        // details.
        mTeamsListAdapter.setFrequentTeamAgentDetails(mFrequentTeamAgentsMap);
        mTeamsListAdapter.setAgentInfoMap(agentsMap);
        switch (loader.getId()) {
            case 6:
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Empty and non-empty results are shown alike; setTeamsCursor itself switches to
                // the empty item type.
                if (cursor == null || cursor.getCount() == 0) {
                    mRootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    setTeamsCursor(cursor);
                } else {
                    mRootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    setTeamsCursor(cursor);
                }
                break;
            case 8:
                // A null cursor, or an empty one outside a search, means local data is missing, so
                // loader 6 downloads it; an empty search result is shown as the empty state
                // instead.
                if (cursor == null || (cursor.getCount() == 0 && !isSearch())) {
                    getLoaderManager().restartLoader(6, null, this);
                } else {
                    mRootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    setTeamsCursor(cursor);
                }
                break;
            case 7:
                // Search results, including empty ones, are shown directly.
                mRootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                setTeamsCursor(cursor);
                break;
            default:
                break;

        }


    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mTeamsListAdapter.changeCursor(null);
    }

    public void setTeamsCursor(Cursor cursor) {
        // Header rows use the same columns the adapter reads and are placed before the loaded
        // rows.
        String[] COLUMNS_NAMES = {"_id", "DEPARTMENTID", "TEAM_ID", "TEAM_NAME"};
        MatrixCursor matrixCursor = new MatrixCursor(COLUMNS_NAMES);
        boolean emptyFlag = false;
        // An empty result becomes a single placeholder row shown with item type 4; a null cursor
        // does not count as empty here.
        if (cursor != null && cursor.getCount() == 0) {
            mTeamsListAdapter.setTypeOfItem(4);
            matrixCursor.addRow(new Object[]{0, "", "", ""});
            emptyFlag = true;
        } else if (!isSearch() && isFrequentListAvailable) {
            mTeamsListAdapter.setTypeOfItem(-1);
        } else {
            mTeamsListAdapter.setTypeOfItem(-1);
        }

        // The Unassign row, with team id -1, appears only when the ticket currently has a team and
        // the list is not empty; a current team of "null" gives no such row.
        if (mCurrentTeamId != null && !mCurrentTeamId.equals("null") && !emptyFlag) {
            matrixCursor.addRow(new Object[]{1, mDepartmentId, -1, "Unassign"});
        }
        // The merged cursor is kept in mTeamsCursor so adapter positions map to its rows: with an
        // Unassign row, position 0 is Unassign and position 1 is the first team.
        MergeCursor mergeCursor = new MergeCursor(new Cursor[]{matrixCursor, cursor});

        mTeamsListAdapter.changeCursor(mergeCursor);
        mTeamsListAdapter.notifyDataSetChanged();

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        mTeamsCursor = mergeCursor;
    }

    public boolean isSearch() {
        return mSearchWord != null && mSearchWord.length() > 0;
    }

    @Override
    public void onError(APIException e) {
        APIErrorHandler.handleError(mRootView, e, mActivity);
    }

    @Override
    public void onNetworkError(int requestCode) {
        APIErrorHandler.networkError(mRootView, requestCode);
    }

    @Override
    public void setAgentsMap(Map<String, AgentsListAdapter.AgentInfo> agentsMap) {
        this.agentsMap = agentsMap;
    }



    @Override
    public void onTeamItemClick(TeamsListAdapter.TeamsListViewHolder holder) {
        String id, name;
        int pos = holder.getAdapterPosition();
        // Positions match mTeamsCursor because the adapter was given that same merged cursor.
        mTeamsCursor.moveToPosition(pos);

        String teamId = mTeamsCursor.getString(mTeamsCursor
                .getColumnIndex("TEAM_ID"));
        // The Unassign row's integer -1 is read back as the string "-1" and is sent on as the team
        // id "null".
        if ("-1".equals(teamId)) {
            id = "null";
            name = getString(R.string.common_unassigned);
        } else {
            id = mTeamsCursor.getString(mTeamsCursor
                    .getColumnIndex("TEAM_ID"));
            name = holder.teamNameTv.getText().toString();
        }
        setAgentAndClose(id, name);
    }


    //Refresh the teams list
    @Override
    public void onRefresh(View v) //empty view of the list
    {
        if (AppUtil.isNetworkConnectionAvailable()) {
            if (v != null) {
                v.findViewById(R.id.empty_refresh_text).setVisibility(View.GONE);
                v.findViewById(R.id.no_records_progress).setVisibility(View.VISIBLE);
            }

            // A refresh clears the search so the reloaded list is the full one.
            mSearchWord = "";

            getLoaderManager().restartLoader(6,
                    null, this);
        } else {
            // Without network the refresh spinner is stopped and the empty view shows the retry
            // text instead of progress.
            if (v != null) {
                v.findViewById(R.id.empty_refresh_text).setVisibility(View.VISIBLE);
                v.findViewById(R.id.no_records_progress).setVisibility(View.GONE);
            }
            swipeRefreshLayout.setRefreshing(false);
            APIErrorHandler.networkError(mRootView, 1);
        }
    }

    @Override
    public void setFrequentTeamCursor(Cursor cursor) {

    }

    @Override
    public void onTeamAgentClick(AgentsListAdapter.AgentInfo agent, String teamId, String teamName) {
        // Returns the team together with the chosen agent's id, name and email, then finishes the
        // activity.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("portalid", mPortalId);
        returnIntent.putExtra("departmentid", mDepartmentId);
        returnIntent.putExtra("caseid", mCaseId);
        returnIntent.putExtra("teamName", teamName);
        returnIntent.putExtra("teamId", teamId);
        returnIntent.putExtra("owneremail", agent.getAgentEmail());
        returnIntent.putExtra("Case Owner", agent.getAgentName());
        returnIntent.putExtra("ownername", agent.getAgentName());
        returnIntent.putExtra("SMOWNERID", agent.getAgentId());
        returnIntent.putExtra("lookup_Field_Id", mLookupFieldId);

        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).putActiveTime(returnIntent);
        }
        mActivity.setResult(Activity.RESULT_OK, returnIntent);
        onCancelClick(null);
    }

    @Override
    public void onViewTeamAgentsList(String teamId, String teamName) {
        TeamAgentsListDialogFragment agentsListDialog = TeamAgentsListDialogFragment.newInstance(mPortalId, mDepartmentId, mCaseId, mCurrentAgentId, mLookupFieldId, mCurrentTeamId, teamId, teamName, true);
        // The dialog is targeted at this fragment with request code 1 so it can report back here.
        agentsListDialog.setTargetFragment(this, 1);
        agentsListDialog.show(getFragmentManager(), "TeamAgents");
    }


    public void setAgentAndClose(String teamId, String teamName) {
        // A result is set only when the pick changes something: a different team, or the same team
        // while an agent is assigned, which clears that agent. Picking the current team with no
        // agent finishes without a result.
        if (!teamId.equals(mCurrentTeamId) || (mCurrentAgentId != null && !"null".equals(mCurrentAgentId))) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("portalid", mPortalId);
            returnIntent.putExtra("departmentid", mDepartmentId);
            returnIntent.putExtra("caseid", mCaseId);
            returnIntent.putExtra("teamName", teamName);
            returnIntent.putExtra("teamId", teamId);
            // Choosing only a team always clears the owner in the result.
            returnIntent.putExtra("Case Owner", "null");
            returnIntent.putExtra("ownername", getString(R.string.common_unassigned));
            returnIntent.putExtra("SMOWNERID", "null");
            returnIntent.putExtra("lookup_Field_Id", mLookupFieldId);


            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).putActiveTime(returnIntent);
            }

            mActivity.setResult(Activity.RESULT_OK, returnIntent);
        }

        onCancelClick(null);
    }

    public void onCancelClick(View v) {
        mActivity.finish();
    }

    public void performSearch(String searchWord) {
        mSearchWord = searchWord;
        // When the fragment is not added, the word is still stored, so a later loader creation
        // picks it up.
        if (isAdded() && !isDetached()) {
            getLoaderManager().restartLoader(7, null, this);
        }
    }


}
