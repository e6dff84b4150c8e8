/*
 * Hosts the picker used to assign a case to an agent or a team, inside a toolbar with a search
 * field. When the view is created it reads its arguments and then either shows a single agents
 * list right away or, if teams are allowed, starts an async query for the department row.
 * onQueryComplete reads IS_ASSIGN_TO_TEAM_ENABLED from that row and builds either a two-tab pager
 * (agents at 0, teams at 1) or one agents list added under the tag "Agents". The typed text is
 * kept in searchWord, and performSearch forwards it to whichever child list is showing. Tab
 * changes re-run the search, and the selected tab is saved across recreation.
 */
package com.zoho.support.module.tickets.agents;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.support.R;
import com.zoho.support.ZohoSupportBaseFragment;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.ZohoSupportAsyncQueryHandler;

public class TeamAgentsParentFragment extends ZohoSupportBaseFragment implements ZohoSupportAsyncQueryHandler.AsyncQueryListener {

    public static final String TEAM_AGENTS_PARENT_TAG = "TeamAgentsParent";
    RecyclerView agentListView;
    TabLayout mTabLayout;
    ViewPager mViewPager;

    String portalId;
    String departmentId;
    String currentCaseOwnerId;
    String caseId;
    String mLookupFieldId;

    String searchWord = "";
    String mCurrentTeamId;
    ZohoSupportAsyncQueryHandler dbAsyncHandler;
    View mRootView;
    boolean mIsTeamsEnabled = true;
    int mTeamsEnabledQuery = 1;
    int mSelectedTabPosition = 0;

    private AgentsListCommunicator mListener;

    Toolbar toolbar;
    SearchView agentSearchView;

    public TeamAgentsParentFragment() {
    }

    /**
     * The bundle keys written here must match the ones onViewCreated reads back; changing one side
     * alone makes that value arrive as null.
     */
    public static TeamAgentsParentFragment newInstance(String portalId, String departmentId, String caseid, String currentCaseOwnerId, String lookUpFieldId, String existingTeamId, boolean isTeamsEnabled) {
        TeamAgentsParentFragment fragment = new TeamAgentsParentFragment();
        Bundle args = new Bundle();
        args.putString("portalid", portalId);
        args.putString("departmentid", departmentId);
        args.putString("caseid", caseid);
        args.putString("SMOWNERID", currentCaseOwnerId);
        args.putString("lookup_Field_Id", lookUpFieldId);
        args.putString("currentTeamId", existingTeamId);
        args.putBoolean("showTeams", isTeamsEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener is only set when the hosting activity implements the interface; otherwise the
        // toolbar back icon does nothing.
        if (context instanceof AgentsListCommunicator) {
            mListener = (AgentsListCommunicator) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.team_agents_parent_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        mRootView = getView();

        portalId = bundle.getString("portalid");
        departmentId = bundle.getString("departmentid");
        currentCaseOwnerId = bundle.getString("SMOWNERID");
        mCurrentTeamId = bundle.getString("currentTeamId");
        mIsTeamsEnabled = bundle.getBoolean("showTeams", true);
        mLookupFieldId = bundle.getString("lookup_Field_Id");

        // A missing owner id is replaced with the literal text "null" before it is passed on to
        // the child list fragments.
        if(currentCaseOwnerId == null)
            currentCaseOwnerId = "null";

        caseId = bundle.getString("caseid");

        toolbar = mRootView.findViewById(R.id.app_bar);
        initToolbar(toolbar, getString(R.string.common_assign_to), R.drawable.ic_menu_back_arrow, R.menu.agentlist_menu);
        MenuItem searchMenuItem = toolbar.getMenu().findItem(R.id.action_search);
        agentSearchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        agentSearchView.setMaxWidth(Integer.MAX_VALUE);
        agentSearchView.setQueryHint(getString(R.string.common_search));
        // Expanding the search item writes the kept searchWord back into the field and filters
        // again. Collapsing returns true without clearing searchWord, so the filter stays in
        // place.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                agentSearchView.setQuery(searchWord, false);
                performSearch();
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }
        });
        // searchWord lives as long as this fragment object, so when only the view is rebuilt, an
        // earlier non-empty query reopens the search field already filled in.
        if(isSearch()) {
            MenuItemCompat.expandActionView(searchMenuItem);
            agentSearchView.setQuery(searchWord, false);
        }
        agentSearchView.setMaxWidth(Integer.MAX_VALUE);
        agentSearchView.setOnQueryTextListener(agentSearchListener);

        agentListView = (RecyclerView) mRootView.findViewById(R.id.agent_list);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.agents_view_pager);
        mTabLayout = (TabLayout) mRootView.findViewById(R.id.tabLayout);

        // Query results come back through onQueryComplete on this fragment.
        dbAsyncHandler = new ZohoSupportAsyncQueryHandler(getActivity().getContentResolver(), TeamAgentsParentFragment.this);
        // A saved position wins over the default. mViewPager is already assigned above, which
        // getSelectedTabPosition needs before it can return 1.
        mSelectedTabPosition = (savedInstanceState != null) ? savedInstanceState.getInt("selectedTabPosition") : getSelectedTabPosition();
        // With teams disabled by the caller, no database query is made and the single agents list
        // is shown at once.
        if(mIsTeamsEnabled)
            doQuery(mTeamsEnabledQuery);
        else
            enableDisableTeamsUI(false);
    }

    private void doQuery(int query) {
        // Fetches the department row for this department and portal. onQueryComplete ignores the
        // token and uses only the first row.
        dbAsyncHandler.startQuery(query, ZohoSupportContract.SupportDepartmentDataEntity.CONTENT_URI, null, "DEPARTMENTID = ?  AND PORTALID = ? ",
                new String[]{departmentId, portalId}, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // In single-list mode there are no tabs, so TabLayout reports -1 and that value is what
        // gets saved.
        outState.putInt("selectedTabPosition", mTabLayout.getSelectedTabPosition());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Switching tabs re-applies the current text to the newly selected list so both tabs filter on
     * the same word. With empty text nothing is re-run.
     */
    TabLayout.OnTabSelectedListener mTabSelectionListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if(isSearch())
                performSearch();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    SearchView.OnQueryTextListener agentSearchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            //do nothing while pressing the keyboard search button, since typed text is already handled in onQueryTextChange method.
            return false;
        }

        // Every change to the text, including clearing it, updates searchWord and filters right
        // away.
        @Override
        public boolean onQueryTextChange(String s) {
            searchWord = s;
            performSearch();
            return true;
        }
    };

    /**
     * A null or empty searchWord counts as no active search.
     */
    public boolean isSearch() {
        return searchWord != null && searchWord.length() > 0;
    }

    public void performSearch() {
        // Whether the tab strip is visible tells which layout enableDisableTeamsUI built: pager
        // with tabs, or the lone list tagged "Agents".
        if(mTabLayout.getVisibility() == View.VISIBLE) {
            switch (mTabLayout.getSelectedTabPosition()) {
                case 0: //Agents tab
                    // Position 0 of the pager adapter is cast to the agents list and position 1 to
                    // the teams list, so the adapter must keep that order.
                    AgentsListFragment listFragmentPagerAdapter = (AgentsListFragment) ((AgentsTeamsPagerAdapter) mViewPager.getAdapter()).getItem(mTabLayout.getSelectedTabPosition());
                    listFragmentPagerAdapter.performSearch(searchWord);
                    break;
                case 1: //Teams Tab
                    TeamsListFragment teamsFragment = (TeamsListFragment) ((AgentsTeamsPagerAdapter) mViewPager.getAdapter()).getItem(mTabLayout.getSelectedTabPosition());
                    teamsFragment.performSearch(searchWord);
                    break;
            }
        }else {
            // Relies on the fragment added with tag "Agents" in enableDisableTeamsUI.
            AgentsListFragment listFragmentPagerAdapter = (AgentsListFragment) getChildFragmentManager().findFragmentByTag("Agents");
            listFragmentPagerAdapter.performSearch(searchWord);
        }
    }

    /**
     * Opens on the Teams tab when the case already has a team. For example, mCurrentTeamId "T1"
     * gives 1, while null or "null" gives 0.
     */
    private int getSelectedTabPosition() {
        if(mCurrentTeamId != null && !mCurrentTeamId.equals("null") && mViewPager != null)
            return 1;
        return 0;
    }

    private void enableDisableTeamsUI(boolean isTeamsEnable) {
        if(isTeamsEnable) {
            mViewPager.setVisibility(View.VISIBLE);
            mTabLayout.setVisibility(View.VISIBLE);
            mViewPager.setAdapter(new AgentsTeamsPagerAdapter(getChildFragmentManager(), portalId, departmentId, caseId, currentCaseOwnerId, mCurrentTeamId, mLookupFieldId));
            // The current item is set before setupWithViewPager so the tab strip starts on the
            // same page. The listener is added afterwards.
            mViewPager.setCurrentItem(mSelectedTabPosition);
            mTabLayout.setupWithViewPager(mViewPager);
            mTabLayout.addOnTabSelectedListener(mTabSelectionListener);
        }else {
            mViewPager.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.GONE);
            // The tag check stops a second agents list from being added when the child fragment
            // manager has already restored one after recreation.
            if(getChildFragmentManager().findFragmentByTag("Agents") == null) {
                AgentsListFragment agentsListFragment = AgentsListFragment.newInstance(portalId, departmentId, caseId, currentCaseOwnerId, mLookupFieldId, mCurrentTeamId);
                getChildFragmentManager().beginTransaction().add(R.id.parent_frame, agentsListFragment, "Agents").commit();
            }
        }
    }

    /**
     * Cancel in multi-select mode: closes the picker as its lists do on cancel.
     */
    public void handleCancel() {
        // Ends the whole hosting activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    protected void onNavigationIconClick(View toolbar) {
        if(mListener != null)
            mListener.onUpNavigationPressed();
    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // The result arrives later, so isAdded guards against building child views after this
        // fragment has been detached. With a null or empty cursor, neither layout is set up here.
        if(isAdded() && cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // If the column is absent, the value passed in the arguments is kept.
            int isTeamsColumnIndex = cursor.getColumnIndex("IS_ASSIGN_TO_TEAM_ENABLED");
            if(isTeamsColumnIndex != -1)
                mIsTeamsEnabled = (cursor.getInt(isTeamsColumnIndex) == 1);
            enableDisableTeamsUI(mIsTeamsEnabled);
        }
        // The cursor is closed in every non-null case, including when the fragment is no longer
        // added.
        if(cursor != null)
            cursor.close();
    }
}
