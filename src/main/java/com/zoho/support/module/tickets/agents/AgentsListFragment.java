/*
 * Lets the user pick an agent, or unassign the ticket, and returns the choice to the host activity
 * as a result before finishing it. In agent mode an async database query first loads the frequent
 * agents, and its completion starts local loader 8. If that local list is empty, loader 6 takes
 * over: it downloads agents and passes a fresh frequent cursor back through
 * setFrequentAgentCursor. In team mode loader 7 reads the team's agents directly. setAgentsCursor
 * puts header and unassign rows in front of each loaded cursor, and the merged cursor is shared
 * between the adapter and click handling.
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

import java.util.Arrays;

/**
 * Loader ids double as request types for AgentsListLoader. Id 6 downloads from the server, while 7
 * and 8 read the local table, with an optional name search.
 */
public class AgentsListFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor>, AgentsListAdapter.AgentClickListener, AgentsListLoader.AgentListErrorListener, ZohoSupportAsyncQueryHandler.AsyncQueryListener {


    public static final String AGENTS_LIST_TAG = "Agents";
    public static final String TEAM_AGENTS_LIST_TAG = "TeamAgents";
    /**
     * Written into USER_ID and ZUID of the synthetic unassign row; onAgentItemClick recognises
     * that row by USER_ID reading "-1".
     */
    static final int UNASSIGN_AGENT_ID = -1;
    /**
     * Token for the frequent-agents query; onQueryComplete acts only on results carrying this
     * token.
     */
    int agent_recent_query = 1;
    View mRootView;
    /**
     * Merged cursor last handed to the adapter. Click positions index straight into it, so it must
     * stay in step with the adapter's rows.
     */
    Cursor contactsCursor;
    SearchView agentSearchView;
    /**
     * frequentAgentCursor is the cursor currently in use. replacedFrequentAgentCursor holds the
     * one it displaced until onLoadFinished closes it, after the adapter has been given the new
     * one.
     */
    Cursor frequentAgentCursor, replacedFrequentAgentCursor;
    /**
     * True only outside team mode when the frequent cursor has rows; it selects the two-marker-row
     * layout in setAgentsCursor.
     */
    boolean isFrequentListAvailable;
    /**
     * The search word is checked against this text, so a search that is part of it, such as "una",
     * still offers the unassign row.
     */
    String unassign = "unassign";
    RecyclerView agentListView;
    String mCaseId;
    String mLookupFieldId;
    AgentsListAdapter agentsListAdapter;
    AgentsListLoader agentsListLoader;
    /**
     * Null or empty means no search. The word is kept across recreation through
     * onSaveInstanceState.
     */
    String mSearchWord;
    String mDepartmentId, mPortalId;
    ZohoSupportAsyncQueryHandler dbAsyncHandler;
    public Activity mActivity;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The literal string "null" means the ticket has no owner.
     */
    String mCurrentCaseOwnerId;
    private String mTeamId, mTeamName;
    /**
     * Team the ticket currently belongs to; null or the string "null" means none.
     */
    private String mCurrentTeamId;
    private boolean mIsTeamAgents;
    private AgentsListCommunicator mListener;

    /**
     * Builds the agent-mode instance. isTeamAgents and teamId are not put in the arguments, so
     * onCreate reads false and null for them.
     */
    public static AgentsListFragment newInstance(String portalId, String departmentId, String caseId, String caseOwnerId
            , String lookupFieldId, String currentTeamId) {
        AgentsListFragment fragment = new AgentsListFragment();
        Bundle args = new Bundle();
        args.putString("portalid", portalId);
        args.putString("departmentid", departmentId);
        args.putString("caseid", caseId);
        args.putString("SMOWNERID", caseOwnerId);
        args.putString("lookup_Field_Id", lookupFieldId);
        args.putString("currentTeamId", currentTeamId);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds an instance that, when isTeamAgents is true, lists only the agents of teamId and
     * titles the app bar with teamName.
     */
    public static AgentsListFragment newInstance(String portalId, String departmentId, String caseId, String caseOwnerId
            , String lookupFieldId, String currentTeamId, String teamId, String teamName, boolean isTeamAgents) {
        AgentsListFragment fragment = new AgentsListFragment();
        Bundle args = new Bundle();
        args.putString("portalid", portalId);
        args.putString("departmentid", departmentId);
        args.putString("caseid", caseId);
        args.putString("SMOWNERID", caseOwnerId);
        args.putString("lookup_Field_Id",lookupFieldId);
        args.putString("teamId", teamId);
        args.putString("teamName", teamName);
        args.putString("currentTeamId", currentTeamId);
        args.putBoolean("isTeamAgents", isTeamAgents);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // Results with other tokens are ignored. The previous frequent cursor is closed unless the
        // handler returned the same object.
        if (token == agent_recent_query) {
            if (frequentAgentCursor != null && frequentAgentCursor != cursor)
                frequentAgentCursor.close();
            frequentAgentCursor = cursor;
            agentsListAdapter.setFrequentAgentCursor(frequentAgentCursor);
            if (frequentAgentCursor != null && frequentAgentCursor.getCount() > 0 && !mIsTeamAgents)
                isFrequentListAvailable = true;
            // Loader 8 is restarted only while the fragment is added, so a query that finishes
            // after removal starts no load.
            if (isAdded())
                getLoaderManager().restartLoader(8, null, this);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is optional; without it, team mode leaves the app bar title unchanged.
        if (context instanceof AgentsListCommunicator) {
            mListener = (AgentsListCommunicator) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPortalId = getArguments().getString("portalid");
            mDepartmentId = getArguments().getString("departmentid");
            mCaseId = getArguments().getString("caseid");
            mCurrentCaseOwnerId = getArguments().getString("SMOWNERID");
            mLookupFieldId = getArguments().getString("lookup_Field_Id");
            mIsTeamAgents = getArguments().getBoolean("isTeamAgents", false);
            mCurrentTeamId = getArguments().getString("currentTeamId");
            mTeamId = getArguments().getString("teamId");
            // teamName is read only in team mode, so in agent mode mTeamName stays null.
            if (mIsTeamAgents) {
                mTeamName = getArguments().getString("teamName");
            }
        }
        // Restoring the search word makes the first loader run as a search again after recreation.
        if (savedInstanceState != null)
            mSearchWord = savedInstanceState.getString("searchStr");

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.agents_list_fragment, container, false);

    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = getView();

        agentListView = (RecyclerView) mRootView.findViewById(R.id.agent_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        agentListView.setLayoutManager(layoutManager);

        swipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_refresh_assign);
        swipeRefreshLayout.setColorSchemeResources(AppUtil.getSwipeRefreshLayoutColors());

        if (mIsTeamAgents && mListener!=null) {
            mListener.updateAppBarTitle(mTeamName);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // The adapter starts with no cursor; rows arrive through setAgentsCursor once a loader
        // finishes.
        agentsListAdapter = new AgentsListAdapter(mActivity, null, mCurrentCaseOwnerId, mIsTeamAgents, isAssignedToTeamAgents(mTeamId,mIsTeamAgents));
        agentsListAdapter.setOnClickListener(this);
        agentListView.setAdapter(agentsListAdapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passing null tells onRefresh there is no empty-state view to update.
                AgentsListFragment.this.onRefresh(null);
            }
        });

        dbAsyncHandler = new ZohoSupportAsyncQueryHandler(mActivity.getContentResolver(), this);
        // Agent mode waits for the frequent agents before loading the list, because
        // onQueryComplete restarts loader 8. Team mode has no frequent section and loads the
        // team's agents at once.
        if (!mIsTeamAgents) {
            doQuery(agent_recent_query);
        } else {
            getLoaderManager().restartLoader(7, null, this);
        }
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("searchStr",mSearchWord);
        super.onSaveInstanceState(outState);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the frequent cursor unless it is already closed.
        if (frequentAgentCursor != null && !frequentAgentCursor.isClosed())
            frequentAgentCursor.close();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * The department id fills both placeholders: the outer filter and the subquery over ticket
     * owners. The result arrives in onQueryComplete under the given token.
     */
    private void doQuery(int query) {
        // Active, confirmed agents owning more than two tickets of the department, most frequent first
        String selection =
                "DEPARTMENTID = ?" +
                        " AND USER_ID IN ( " + "SELECT CASEOWNERID" +
                        " from SupportRecordData " +
                        " where DEPARTMENTID = ? " +
                        "GROUP BY " + " CASEOWNERID " +
                        " HAVING COUNT(*) > 2 " +

                        " and CASEOWNERID != 'null' " +

                        "ORDER BY COUNT(CASEOWNERID) " +
                        " DESC)";

        // Unlike the loader's frequent query, this one does not exclude Light agents.
        selection = selection + " AND STATUS = 'ACTIVE'"
                + " AND IS_CONFIRMED = 1 ";
        String[] selectionArgs = {mDepartmentId, mDepartmentId};
        dbAsyncHandler.startQuery(query, ZohoSupportContract.SupportUsersListDataEntity.CONTENT_URI, null, selection, selectionArgs, null);
    }

    /**
     * Puts a MatrixCursor of synthetic rows, with the same columns as data, in front of data and
     * hands the merged result to the adapter. Column 0 of each synthetic row holds a marker value
     * (1, 0 or 2 below), and every other column starts as an empty string. The same values array
     * is reused for every row, so later rows keep earlier assignments unless they overwrite them.
     */
    public void setAgentsCursor(Cursor data) {
        String[] names = data.getColumnNames();
        MatrixCursor extras = new MatrixCursor(names);
        Object[] values = new Object[names.length];
        Arrays.fill(values, "");
        boolean isOnlyLightAgentPresent = false;

        // Handles an empty result. If the search word is not part of "unassign", or the ticket has
        // no owner, only one marker row is shown and no unassign row follows. Example: a search
        // for "xyz" with no matches gives type 4 and a single row. A search for "una" with no
        // matches skips this branch, so Unassign is still offered. A null word counts as "", which
        // every string contains.
        if ((data.getCount() == 0) && (!unassign.contains(mSearchWord == null ? "" : mSearchWord) || mCurrentCaseOwnerId.equals("null"))) {
            agentsListAdapter.setTypeOfItem(4);
            values[0] = 1;
            extras.addRow(values);
            isOnlyLightAgentPresent = true;
        } else {
            // Outside a search, and with frequent agents present, two marker rows (1 then 0) come
            // before the list; otherwise a single row does.
            if (!isSearch() && isFrequentListAvailable) {
                agentsListAdapter.setTypeOfItem(1);
                values[0] = 1;
                extras.addRow(values);
                values[0] = 0;
                extras.addRow(values);
            } else {
                agentsListAdapter.setTypeOfItem(2);
                values[0] = 1;
                extras.addRow(values);
            }
        }

        //Add the unassign row to the top of the list
        if (!mCurrentCaseOwnerId.equals("null") && !isOnlyLightAgentPresent) {
            // Marker 2 plus the ids and names make the unassign row. Team mode adds it only when
            // the ticket is already in this team; agent mode adds it only when the ticket has no
            // team.
            values[0] = 2;
            values[extras.getColumnIndex("PORTALID")] = mPortalId;
            values[extras.getColumnIndex("DEPARTMENTID")] = mDepartmentId;
            values[extras.getColumnIndex("USER_ID")] = UNASSIGN_AGENT_ID;
            values[extras.getColumnIndex("ZUID")] = UNASSIGN_AGENT_ID;
            values[extras.getColumnIndex("LAST_NAME")] = "Unassign";
            values[extras.getColumnIndex("FULL_NAME")] = "Unassign";
            if ((mIsTeamAgents && isAssignedToTeamAgents(mTeamId, mIsTeamAgents))) {
                extras.addRow(values);
            } else if (!mIsTeamAgents && (mCurrentTeamId == null || mCurrentTeamId.equals("null"))) {
                extras.addRow(values);
            }
        }
        // extras come first, so adapter position 0 is the first synthetic row and the loaded
        // agents follow them.
        MergeCursor mergedAgentList = new MergeCursor(new Cursor[]{extras, data});
        agentsListAdapter.changeCursor(mergedAgentList);
        // Ends a swipe refresh started through onRefresh.
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
        contactsCursor = mergedAgentList;

    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader id becomes the request type. The search word is captured now, so a changed
        // word only takes effect after restartLoader.
        agentsListLoader = new AgentsListLoader(mActivity, mPortalId, mDepartmentId, id, mTeamId, mIsTeamAgents, this);
        if (isSearch())
            agentsListLoader.setSearch(mSearchWord, true);
        else
            agentsListLoader.setSearch(mSearchWord, false);
        return agentsListLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Reapplies the frequent cursor, which loader 6 may have swapped through
        // setFrequentAgentCursor while it was loading.
        agentsListAdapter.setFrequentAgentCursor(frequentAgentCursor);
        // The cursor a loader replaced is closed once the adapter holds the new one.
        if (replacedFrequentAgentCursor != null && replacedFrequentAgentCursor != frequentAgentCursor)
            replacedFrequentAgentCursor.close();
        replacedFrequentAgentCursor = null;
        switch (loader.getId()) {
            case 6: {
                // A server load that ends empty hides the list area; the progress view is left
                // unchanged.
                if (data == null || data.getCount() == 0) {
                    swipeRefreshLayout.setVisibility(View.GONE);
                } else {
                    mRootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    setAgentsCursor(data);
                }
                break;
            }

            case 7: {
                mRootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                setAgentsCursor(data);
                break;
            }
            case 8: {
                // An empty local list with no search starts a server download through loader 6. An
                // empty search result is shown as is, so setAgentsCursor can draw its empty state.
                if (data == null || (data.getCount() == 0 && !isSearch())) {
                    getLoaderManager().restartLoader(6, null, this);
                } else {
                    mRootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    setAgentsCursor(data);
                }
                break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the merged cursor from the adapter when the loader's data is reset.
        agentsListAdapter.changeCursor(null);
    }

    /**
     * In agent mode, returns true when the ticket has any current team. In team mode, returns true
     * only when teamId equals the ticket's current team: teamId "5" with current "5" gives true,
     * and a null current team gives false.
     */
    public boolean isAssignedToTeamAgents(String teamId, boolean isTeamAgents) {
        if (!isTeamAgents) {
            return !(mCurrentTeamId == null || mCurrentTeamId.equals("null"));
        } else {
            return !(teamId == null || mCurrentTeamId == null || !teamId.equals(mCurrentTeamId));
        }
    }


    /**
     * An empty string counts as no search, which onRefresh relies on when it clears the word.
     */
    public boolean isSearch() {
        return mSearchWord != null && mSearchWord.length() > 0;
    }


    @Override
    public void onError(APIException error) {
        APIErrorHandler.handleError(mRootView, error, mActivity);
    }

    @Override
    public void onNetworkError(int level) {
        APIErrorHandler.networkError(mRootView, level);
    }

    @Override
    public void setFrequentAgentCursor(Cursor frequentAgentCursor) {
        if (replacedFrequentAgentCursor == null && this.frequentAgentCursor != frequentAgentCursor)
            replacedFrequentAgentCursor = this.frequentAgentCursor;
        this.frequentAgentCursor = frequentAgentCursor;
        isFrequentListAvailable = this.frequentAgentCursor != null && this.frequentAgentCursor.getCount() > 0 && !mIsTeamAgents;
    }

    @Override
    public void onAgentItemClick(AgentsListAdapter.AgentListViewHolder holder) {
        String profileId, agentId, agentEmail, agentName;

        // The adapter position is used directly as a row index in the merged cursor, synthetic
        // rows at the top included.
        int pos = holder.getAdapterPosition();
        contactsCursor.moveToPosition(pos);

        // The unassign row is matched by its USER_ID of -1, read back as the string "-1". The
        // result then carries the string "null" for id, email and profile.
        if ("-1".equals(contactsCursor.getString(contactsCursor.getColumnIndex("USER_ID")))) {
            agentId = "null";
            agentEmail = "null";
            profileId = "null";
            agentName = getString(R.string.common_unassigned);
        } else {
            profileId = contactsCursor.getString(contactsCursor.getColumnIndex("PROFILE_ID"));
            agentId = contactsCursor.getString(contactsCursor.getColumnIndex("USER_ID"));
            agentEmail = contactsCursor.getString(contactsCursor.getColumnIndex("EMAIL_ID"));
            // The name comes from the bound view, not from the cursor.
            agentName = holder.agentNameView.getText().toString();
        }
        setAgentAndClose(profileId, agentId, agentName, agentEmail);
    }

    @Override
    public void onFrequentAgentItemClick(View view) {
        // Frequent-agent items carry their AgentInfo as the view tag, so no cursor lookup is
        // needed.
        AgentsListAdapter.AgentInfo frequentAgentInfo = (AgentsListAdapter.AgentInfo) view.getTag();
        setAgentAndClose(frequentAgentInfo.profileId, frequentAgentInfo.getAgentId(), frequentAgentInfo.getAgentName(), frequentAgentInfo.getAgentEmail());

    }


    @Override
    public void onRefresh(View v) {

        if (AppUtil.isNetworkConnectionAvailable()) {

            if (v != null) {
                v.findViewById(R.id.empty_refresh_text).setVisibility(View.GONE);
                v.findViewById(R.id.no_records_progress).setVisibility(View.VISIBLE);

            }
            // Clearing the word makes loader 6 load the full list rather than an earlier search.
            mSearchWord = "";
            getLoaderManager().restartLoader(6, null, this);

        } else {

            if (v != null) {
                v.findViewById(R.id.empty_refresh_text).setVisibility(View.VISIBLE);
                v.findViewById(R.id.no_records_progress).setVisibility(View.GONE);
            }
            swipeRefreshLayout.setRefreshing(false);
            APIErrorHandler.networkError(mRootView, 1);

        }

    }


    /**
     * Returns the chosen agent to the calling activity as RESULT_OK, together with the ticket ids,
     * then finishes the activity. Team mode includes the team; agent mode sends the string "null"
     * for team id and name. An agent id of "null" marks unassignment.
     */
    public void setAgentAndClose(String profileId, String agentId, String agentName, String agentEmail) {
        // Reselecting the current owner of the current team closes without a result
        if (mIsTeamAgents && mCurrentCaseOwnerId.equals(agentId) && mTeamId.equals(mCurrentTeamId)) {
            onCancelClick(null);
            return;
        }
        Intent data = new Intent();
        data.putExtra("portalid", mPortalId);
        data.putExtra("departmentid", mDepartmentId);
        data.putExtra("caseid", mCaseId);
        data.putExtra("owneremail", agentEmail);
        data.putExtra("SMOWNERID", agentId);
        data.putExtra("Case Owner", agentName);
        data.putExtra("ownername", agentName);
        data.putExtra("PROFILE_ID", profileId);
        data.putExtra("lookup_Field_Id", mLookupFieldId);
        if (mIsTeamAgents) {
            data.putExtra("teamId", mTeamId);
            data.putExtra("teamName", mTeamName);
        } else {
            data.putExtra("teamId", "null");
            data.putExtra("teamName", "null");
        }

        // Only BaseActivity hosts add their active-time extra to the result.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).putActiveTime(data);
        }

        mActivity.setResult(Activity.RESULT_OK, data);
        onCancelClick(null);
    }

    @SuppressWarnings("unused")
    public void onCancelClick(View view) {
        // Only finishes the activity; any result must already be set, as setAgentAndClose does.
        mActivity.finish();
    }

    /**
     * Stores the word and reloads from the local table through loader 7; an empty word shows the
     * full list. While the fragment is not added, no load starts, but the word is kept for the
     * next load.
     */
    public void performSearch(String newText) {
        mSearchWord = newText;
        if (isAdded() && !isDetached())
            getLoaderManager().restartLoader(7, null, this);
    }
}
