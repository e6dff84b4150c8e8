/*
 * Supplies the two tabs of the picker: agents at position 0 and teams at position 1, both built
 * from the same ticket ids. Fragments are cached per position. instantiateItem overwrites each
 * cache entry with the fragment the FragmentManager actually attaches, so after a restore the
 * array points at the restored fragments.
 */
package com.zoho.support.module.tickets.agents;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zoho.support.R;
import com.zoho.support.util.AppConstants;

class AgentsTeamsPagerAdapter extends FragmentPagerAdapter {

    private static final int NO_OF_PAGES = 2;
    private String[] mTitle = new String[NO_OF_PAGES];
    private Fragment[] mFragments = new Fragment[NO_OF_PAGES];
    private String mPortalId, mDepartmentId, mCaseId, mCaseOwnerId, mCurrentTeamId, mLookUpId;

    AgentsTeamsPagerAdapter(FragmentManager fm, String portalId, String departmentId, String caseId, String caseOwnerId, String currentTeamId, String lookupId) {
        super(fm);
        mPortalId = portalId;
        mDepartmentId = departmentId;
        mCaseId = caseId;
        mCaseOwnerId = caseOwnerId;
        mCurrentTeamId = currentTeamId;
        mLookUpId = lookupId;
        mTitle[0] = AppConstants.appContext.getResources().getString(R.string.agentlist_title);
        mTitle[1] = AppConstants.appContext.getResources().getString(R.string.title_teams);
    }

    @Override
    public Fragment getItem(int position) {
        // A fragment is built only when none is cached for that position.
        if (mFragments != null && mFragments.length > position && mFragments[position] != null) {
            return mFragments[position];
        } else {
            if (mFragments == null) {
                mFragments = new Fragment[NO_OF_PAGES];
            }
            switch (position) {

                case 0:
                    mFragments[position] = AgentsListFragment.newInstance(mPortalId, mDepartmentId, mCaseId, mCaseOwnerId, mLookUpId, mCurrentTeamId);
                    break;
                case 1:
                    // The teams fragment takes the current team id before the lookup id, the
                    // reverse of the agents fragment's order.
                    mFragments[position] = TeamsListFragment.newInstance(mPortalId, mDepartmentId, mCaseId, mCaseOwnerId, mCurrentTeamId, mLookUpId);
                    break;
            }
            return mFragments[position];
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments[position] = fragment;
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return mTitle[0];

            case 1:
                return mTitle[1];


        }
        // Positions beyond the two tabs get an empty title.
        return "";

    }

    @Override
    public int getCount() {
        return NO_OF_PAGES;
    }
}
