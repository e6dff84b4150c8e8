/*
 * Lists the agents of one team so a ticket can be reassigned, and returns the choice to the host
 * activity as its result. Loaders 6, 7 and 8 are all built by onCreateLoader with the current
 * search word. Loader 7 starts when the activity is created and on every search, 6 on refresh and
 * as the fallback when 8 is empty, and 8 after query token 1 completes outside a search. Each
 * loaded cursor goes through setAgentsCursor, which puts header rows in front and keeps the merged
 * cursor in contactsCursor for click lookups. Choosing an agent calls setAgentAndClose, which
 * finishes the host activity.
 */
package com.zoho.support.module.tickets.agents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.support.R;
import com.zoho.support.ZohoSupportBaseFragment;
import com.zoho.support.network.APIException;
import app.review.ui.BaseActivity;
import com.zoho.support.util.APIErrorHandler;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.ZohoSupportAsyncQueryHandler;

public class TeamAgentsListFragment extends ZohoSupportBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, AgentsListAdapter.AgentClickListener, AgentsListLoader.AgentListErrorListener, ZohoSupportAsyncQueryHandler.AsyncQueryListener {
    public Activity mActivity;
    View mRootView;
    SearchView agentSearchView;
    Toolbar mToolbar;
    RecyclerView agentListView;
    SwipeRefreshLayout swipeRefreshLayout;
    AgentsListAdapter agentsListAdapter;
    AgentsListLoader agentsListLoader;
    /**
     * Owned here: setFrequentAgentCursor closes the one it replaces, onDetach closes it, and each
     * finished load passes it to the adapter.
     */
    Cursor frequentAgentCursor;
    boolean isFrequentListAvailable;
    String mSearchWord;
    ZohoSupportAsyncQueryHandler dbAsyncHandler;
    String mPortalId,mDepartmentId, mCaseId, mCurrentCaseOwnerId, mLookupFieldId;
    /**
     * The merged cursor last given to the adapter; its row positions equal adapter positions
     * because the header rows are part of it.
     */
    Cursor contactsCursor;
    /**
     * Stored in USER_ID and ZUID of the Unassign row; onAgentItemClick recognises that row by the
     * string "-1".
     */
    static final int UNASSIGN_AGENT_ID = -1;
    private String mTeamId, mTeamName;
    int agent_recent_query = 1;
    /**
     * Used as unassign.contains(mSearchWord), so any part of the word counts as a match, for
     * example "ass" or the empty string.
     */
    String unassign = "unassign";
    private String mCurrentTeamId;
    private AgentsListCommunicator mListener;

    public TeamAgentsListFragment() {
    }

    public static TeamAgentsListFragment newInstance(String portalId, String department_id, String case_id, String currentCaseOwnerId, String lookupFieldId, String currentTeamId, String teamId, String teamName) {
        TeamAgentsListFragment fragment = new TeamAgentsListFragment();
        Bundle args = new Bundle();
        args.putString("portalid", portalId);
        args.putString("departmentid", department_id);
        args.putString("caseid", case_id);
        args.putString("SMOWNERID", currentCaseOwnerId);
        args.putString("lookup_Field_Id",lookupFieldId);
        args.putString("teamId", teamId);
        args.putString("teamName", teamName);
        args.putString("currentTeamId", currentTeamId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener stays null when the host does not implement AgentsListCommunicator.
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
            mCurrentTeamId = getArguments().getString("currentTeamId");
            mTeamId = getArguments().getString("teamId");
            mTeamName = getArguments().getString("teamName");
            setHasOptionsMenu(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.team_agents_list_fragment1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = getView();
        agentListView = (RecyclerView) mRootView.findViewById(R.id.agent_list);
        agentListView.setLayoutManager(new LinearLayoutManager(mActivity));
        swipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_refresh_assign);
        swipeRefreshLayout.setColorSchemeResources(AppUtil.getSwipeRefreshLayoutColors());
        mToolbar = (Toolbar) mRootView.findViewById(R.id.app_bar);
        // Starts empty; onActivityCreated runs after this and may replace it with the saved word.
        mSearchWord = "";
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // The adapter starts with no cursor, and its last flag is true only when the listed team
        // is the ticket's current team.
        agentsListAdapter = new AgentsListAdapter(mActivity, null, mCurrentCaseOwnerId, true, isAssignedToTeamAgents(mTeamId));
        agentsListAdapter.setOnClickListener(this);
        agentListView.setAdapter(agentsListAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passing null means no empty-list widgets are toggled; only the swipe spinner is
                // affected.
                TeamAgentsListFragment.this.onRefresh(null);
            }
        });

        // The search word is restored before the loader restarts, so onCreateLoader filters with
        // it.
        if(savedInstanceState != null) {
            mSearchWord = savedInstanceState.getString("searchStr");
        }

        dbAsyncHandler = new ZohoSupportAsyncQueryHandler(mActivity.getContentResolver(), this);
        // Loader 7 gives the first list; restartLoader drops any earlier loader with that id.
        getLoaderManager().restartLoader(7, null, this);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString("searchStr", mSearchWord);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        if (frequentAgentCursor != null)
            frequentAgentCursor.close();
    }

    /**
     * Places header rows in front of the loaded agents. Expects a non-null cursor and a non-null
     * mCurrentCaseOwnerId, where the string "null" means the ticket has no owner. An empty result
     * shows a placeholder row of type 4 as the empty message. The exception is a query that still
     * matches the Unassign row on a ticket owned in this team.
     */
    public void setAgentsCursor(Cursor cursor) {
        // Header rows use these column names so the click handler can read USER_ID and EMAIL_ID by
        // name from any row.
        String[] columns = {"_id", "PORTALID", "DEPARTMENTID", "USER_ID", "ZUID", "FIRST_NAME", "LAST_NAME", "EMAIL_ID", "FULL_NAME"};
        MatrixCursor matrixCursor = new MatrixCursor(columns);
        boolean needEmptyMessage = false;
        // Empty result with search "xyz": "unassign" does not contain it, so only the
        // empty-message row is shown. Empty result with search "un", an owner of "123" and the
        // same team: no empty message, and the list shows only the Unassign row.
        if(cursor.getCount() == 0 &&
                (!unassign.contains(mSearchWord) || mCurrentCaseOwnerId.equals("null") || !isAssignedToTeamAgents(mTeamId))) {
            agentsListAdapter.setTypeOfItem(4);
            needEmptyMessage = true;
            matrixCursor.addRow(new Object[]{1, "", "", "", "", "", "", "", ""});
        }else{
            agentsListAdapter.setTypeOfItem(-1);
        }
        // Offer an "Unassign" entry when the ticket has an owner in this team
        if(!mCurrentCaseOwnerId.equals("null") && !needEmptyMessage && isAssignedToTeamAgents(mTeamId))
            matrixCursor.addRow(new Object[]{2, mPortalId, mDepartmentId, UNASSIGN_AGENT_ID, UNASSIGN_AGENT_ID, "", "Unassign", "", "Unassign"});

        // Headers come first, so when the Unassign row is present the first loaded agent sits at
        // position 1.
        MergeCursor mCursor = new MergeCursor(new Cursor[]{matrixCursor, cursor});
        agentsListAdapter.changeCursor(mCursor);
        if(swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        contactsCursor = mCursor;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Every loader id gets the same settings; only the id is passed through to the loader.
        agentsListLoader = new AgentsListLoader(mActivity, mPortalId, mDepartmentId, i, mTeamId, true, this);
        // The search flag passed here always equals isSearch().
        if (isSearch()) {
            agentsListLoader.setSearch(mSearchWord, true);
        } else {
            agentsListLoader.setSearch(mSearchWord, false);
        }

        return agentsListLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The frequent-agents cursor is handed to the adapter before each result is applied,
        // whichever loader finished.
        agentsListAdapter.setFrequentAgentCursor(frequentAgentCursor);
        switch (loader.getId()) {
            // Refresh result: a visible search box is cleared, and an empty result hides the list
            // without hiding the progress view.
            case 6:
                if(isSearch() && agentSearchView != null) {
                    agentSearchView.setQuery("", false);
                }
                if (cursor == null || cursor.getCount() == 0) {
                    swipeRefreshLayout.setVisibility(View.GONE);
                } else {
                    mRootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    setAgentsCursor(cursor);
                }
                break;
            // The search result is always shown even when empty, so setAgentsCursor can add the
            // empty-message row.
            case 7:
                mRootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                setAgentsCursor(cursor);
                break;
            // If loader 8 returns nothing, the list falls back to loader 6 rather than showing an
            // empty list.
            case 8:
                if (cursor == null || cursor.getCount() == 0) {
                    getLoaderManager().restartLoader(6, null, this);
                } else {
                    mRootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    setAgentsCursor(cursor);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        agentsListAdapter.changeCursor(null);
    }


    @Override
    public void onError(APIException error) {
        APIErrorHandler.handleError(mRootView, error, mActivity);
    }

    @Override
    public void onNetworkError(int error) {
        APIErrorHandler.networkError(mRootView, error);
    }

    @Override
    public void onQueryComplete(int i, Object o, Cursor cursor) {
        // Only token 1 is handled; loader 8 runs only when no search is active, so it does not
        // replace search results.
        if (i == agent_recent_query) {
            frequentAgentCursor = cursor;
            if(!isSearch()) {
                getLoaderManager().restartLoader(8, null, this);
            }
        }
    }

    public boolean isSearch() {
        // A null or empty word counts as no search.
        return mSearchWord != null && mSearchWord.length() > 0 ? true : false;
    }

    @Override
    public void setFrequentAgentCursor(Cursor cursor) {
        // The old cursor is closed unless the same object is passed in again, which would
        // otherwise close the cursor being kept.
        if (frequentAgentCursor != null && frequentAgentCursor != cursor)
            frequentAgentCursor.close();
        frequentAgentCursor = cursor;
        isFrequentListAvailable = false;
    }

    public boolean isAssignedToTeamAgents(String newTeamId) {
        // False if either id is null; otherwise true only for equal ids.
        return newTeamId != null && mCurrentTeamId != null && newTeamId.equals(mCurrentTeamId);
    }

    @Override
    public void onAgentItemClick(AgentsListAdapter.AgentListViewHolder holder) {
        String agentId = null, agentEmail = null, agentName = null;
        // The adapter position indexes contactsCursor directly, since the header rows are part of
        // it.
        int currentPosition = holder.getAdapterPosition();
        contactsCursor.moveToPosition(currentPosition);
        // The Unassign row returns the string "null" for id and email, the same value used
        // elsewhere for a ticket with no owner.
        if (String.valueOf(UNASSIGN_AGENT_ID).equals(contactsCursor.getString(contactsCursor.getColumnIndex("USER_ID")))) {
            agentId = "null";
            agentEmail = "null";
            agentName = getString(R.string.common_unassigned);
        } else {
            agentId = contactsCursor.getString(contactsCursor.getColumnIndex("USER_ID"));
            agentEmail = contactsCursor.getString(contactsCursor.getColumnIndex("EMAIL_ID"));
            // The name comes from the displayed row text, not from the cursor.
            agentName = holder.agentNameView.getText().toString();
        }
        setAgentAndClose(agentId, agentName, agentEmail);
    }

    @Override
    public void onFrequentAgentItemClick(View view) {
        // The clicked view's tag must hold an AgentInfo.
        AgentsListAdapter.AgentInfo info = (AgentsListAdapter.AgentInfo) view.getTag();
        setAgentAndClose(info.getAgentId(), info.getAgentName(), info.getAgentEmail());
    }

    @Override
    public void onRefresh(View noRecordsView) {
        // When online, the search word is cleared and loader 6 reloads the list. When offline, the
        // spinner stops and network error 1 is shown.
        if(AppUtil.isNetworkConnectionAvailable()) {
            if(noRecordsView != null) {
                noRecordsView.findViewById(R.id.empty_refresh_text).setVisibility(View.GONE);
                noRecordsView.findViewById(R.id.no_records_progress).setVisibility(View.VISIBLE);
            }
            mSearchWord = "";
            getLoaderManager().restartLoader(6, null, this);
        }else {
            if(noRecordsView != null) {
                noRecordsView.findViewById(R.id.empty_refresh_text).setVisibility(View.VISIBLE);
                noRecordsView.findViewById(R.id.no_records_progress).setVisibility(View.GONE);
            }
            swipeRefreshLayout.setRefreshing(false);
            APIErrorHandler.networkError(mRootView, 1);
        }

    }

    public void setAgentAndClose(String agentId, String agentName, String agentEmail) {
        // A result is set only if the owner or the team changes. For example, picking the current
        // owner in the current team finishes with no result set. Both mCurrentCaseOwnerId and
        // mTeamId must be non-null.
        if (!mCurrentCaseOwnerId.equals(agentId) || !mTeamId.equals(mCurrentTeamId)) {
            Intent output = new Intent();
            output.putExtra("portalid", mPortalId);
            output.putExtra("departmentid", mDepartmentId);
            output.putExtra("caseid", mCaseId);
            output.putExtra("owneremail", agentEmail);
            output.putExtra("SMOWNERID", agentId);
            output.putExtra("Case Owner", agentName);
            output.putExtra("ownername", agentName);
            output.putExtra("lookup_Field_Id", mLookupFieldId);
            output.putExtra("teamId", mTeamId);
            output.putExtra("teamName", mTeamName);
            // The active time is added only when the host is a BaseActivity.
            if(getActivity() instanceof BaseActivity) {
                ((BaseActivity)getActivity()).putActiveTime(output);
            }
            mActivity.setResult(Activity.RESULT_OK, output);
        }
        // The host activity finishes in every case, whether or not a result was set.
        onCancelClick(null);
    }

    public void onCancelClick(View view) {
        mActivity.finish();
    }

    @Override
    protected void onNavigationIconClick(View view) {
        // Requires a host that implements AgentsListCommunicator, since mListener is used without
        // a check.
        mListener.onUpNavigationPressed();
    }

    private void initSearch() {
        MenuItem agentSearchItem = mToolbar.getMenu().findItem(R.id.action_search);
        agentSearchView = (SearchView) MenuItemCompat.getActionView(agentSearchItem);
        agentSearchView.setMaxWidth(Integer.MAX_VALUE);
        agentSearchView.setQueryHint(getString(R.string.agentlist_search_hint));
        // Expanding the search item puts the current word back into the box and runs the search
        // again.
        MenuItemCompat.setOnActionExpandListener(agentSearchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                agentSearchView.setQuery(mSearchWord, false);
                performSearch(mSearchWord);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }
        });
        // A restored search word expands the search item, so the box shows the word that filtered
        // the list.
        if (isSearch()) {
            MenuItemCompat.expandActionView(agentSearchItem);
            agentSearchView.setQuery(mSearchWord, false);
        }
        agentSearchView.setMaxWidth(Integer.MAX_VALUE);
        agentSearchView.setOnQueryTextListener(agentSearchListener);
    }

    SearchView.OnQueryTextListener agentSearchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Each keystroke stores the word and restarts loader 7, so results follow the text as
            // it is typed.
            mSearchWord = newText;
            performSearch(mSearchWord);
            return true;
        }
    };


    public void performSearch(String s) {
        mSearchWord = s;
        // The restart happens only while the fragment is added, because the hosting dialog can
        // forward text before or after that time.
        if (isAdded() && !isDetached()) {
            getLoaderManager().restartLoader(7, null, this);
        }
    }
}
