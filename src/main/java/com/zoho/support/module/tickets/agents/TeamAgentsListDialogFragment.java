/*
 * Shows a dialog that lists one team's agents, with a search box, so the user can pick a ticket
 * owner. newInstance stores the ticket and team identifiers in the arguments, and onCreate reads
 * them back. onViewCreated sets up the toolbar and its search item. It then attaches a
 * TeamAgentsListFragment into agents_list_layout, or reuses the one restored with the view. It
 * also forwards each change of search text to that fragment's performSearch. onStart narrows the
 * window on phones in portrait, and the cancel button dismisses the dialog.
 */
package com.zoho.support.module.tickets.agents;

import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zoho.support.R;
import com.zoho.support.module.settings.ThemeUtil;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;

import java.lang.ref.WeakReference;

public class TeamAgentsListDialogFragment extends DialogFragment{
    /**
     * Weak because the child fragment manager owns the list fragment; every use checks get() for
     * null before calling it.
     */
    WeakReference<TeamAgentsListFragment> mAgentsListFragment;
    Toolbar mToolbar;
    String mPortalId, mDepartmentId, mCaseId, mCurrentCaseOwnerId, mLookupFieldId, mCurrentTeamId, mTeamId, mTeamName;

    /**
     * The keys written here must match the ones onCreate reads, and they are the same keys
     * TeamAgentsListFragment.newInstance uses for the child.
     */
    public static TeamAgentsListDialogFragment newInstance(String portalId, String department_id, String case_id, String currentCaseOwnerId, String lookupFieldId, String currentTeamId, String teamId, String teamName, boolean isTeamAgents) {
        TeamAgentsListDialogFragment fragment = new TeamAgentsListDialogFragment();
        Bundle args = new Bundle();
        args.putString("portalid", portalId);
        args.putString("departmentid", department_id);
        args.putString("caseid", case_id);
        args.putString("SMOWNERID", currentCaseOwnerId);
        args.putString("lookup_Field_Id",lookupFieldId);
        args.putString("teamId", teamId);
        args.putString("teamName", teamName);
        args.putString("currentTeamId", currentTeamId);
        args.putBoolean("isTeamAgents", isTeamAgents);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the dialog must be built through
        // newInstance.
        mPortalId = getArguments().getString("portalid");
        mDepartmentId = getArguments().getString("departmentid");
        mCaseId = getArguments().getString("caseid");
        mCurrentCaseOwnerId = getArguments().getString("SMOWNERID");
        mLookupFieldId = getArguments().getString("lookup_Field_Id");
        mTeamId = getArguments().getString("teamId");
        mTeamName = getArguments().getString("teamName");
        mCurrentTeamId = getArguments().getString("currentTeamId");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        super.onStart();
        // Only on phones in portrait does the width become the device width minus 28dp. For
        // example, if 28dp converts to 84 px on a 1080 px wide screen, the dialog is 996 px wide.
        if(!AppConstants.isTablet && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = AppUtil.getDeviceWidth() - AppUtil.convertDpToPixel(28);
            getDialog().getWindow().setAttributes(params);
            getDialog().setCancelable(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.team_agents_list_fragment, container, false);
        // Window features must be requested before the dialog's content is set, so this runs while
        // the view is still being built.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Cancelling only dismisses the dialog; no agent is chosen and nothing is returned.
        getView().findViewById(R.id.cancel_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mToolbar = (Toolbar) getView().findViewById(R.id.app_bar);
        mToolbar.setTitle(mTeamName);
        mToolbar.inflateMenu(R.menu.team_agents_search_menu);
        final MenuItem action_search = mToolbar.getMenu().findItem(R.id.action_search);

        final SearchView search = (SearchView) action_search.getActionView();
        // mutate() gives this icon its own drawable state, so the toolbar-colour tint does not
        // spread to other users of the same drawable.
        action_search.getIcon().mutate().setColorFilter(ThemeUtil.toolbarColor, PorterDuff.Mode.SRC_IN);

        // A new child list fragment is added unless one was restored with the view. The child fragment
        // manager holds the strong reference; this fragment keeps only a weak one.
        TeamAgentsListFragment existing = (TeamAgentsListFragment) getChildFragmentManager().findFragmentById(R.id.agents_list_layout);
        if (existing != null) {
            mAgentsListFragment = new WeakReference<>(existing);
        } else {
            FragmentTransaction ftrans = getChildFragmentManager().beginTransaction();
            // The child gets the same identifiers this dialog received, so its team check and its
            // result use the same ticket and team.
            mAgentsListFragment = new WeakReference<>(TeamAgentsListFragment.newInstance(mPortalId,mDepartmentId,mCaseId,mCurrentCaseOwnerId,mLookupFieldId,mCurrentTeamId, mTeamId, mTeamName));
            ftrans.add(R.id.agents_list_layout, mAgentsListFragment.get()).commit();
        }
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView itself; filtering
                // already happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // If the list fragment has already been collected, the text is dropped but still
                // reported as handled.
                if(mAgentsListFragment.get() != null) {
                    mAgentsListFragment.get().performSearch(newText);
                }
                return true;
            }
        });
    }
}
