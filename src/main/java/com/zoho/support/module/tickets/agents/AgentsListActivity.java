/*
 * Lets the user pick agents or teams by hosting a TeamAgentsParentFragment with ids taken from the
 * launching intent. In multi-select mode every cancel path is handed to the fragment's
 * handleCancel. In single-select mode a cancel pops one back-stack level, or finishes with
 * RESULT_CANCELED when nothing is stacked. onCreate must run first, because onCancelClick and
 * finish unbox Boolean fields that it sets.
 */
package com.zoho.support.module.tickets.agents;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.zoho.support.R;
import com.zoho.support.SupportBaseActivity;
import com.zoho.support.util.PreferenceUtil;

import agent2.Agents;
import app.team.Team;

import java.util.ArrayList;

/**
 * Hosts a TeamAgentsParentFragment in team_agents_parent. Back, toolbar navigation, home and fragment
 * cancel requests all go through onCancelClick.
 */
public class AgentsListActivity extends SupportBaseActivity implements AgentsListCommunicator {

    String portalId, departmentId, lookupFieldId, smOwnerId, teamId, layoutId, ticketId, caseId;
    /**
     * These are boxed values set from getBooleanExtra with a false default, so they are non-null
     * once onCreate has run.
     */
    Boolean isMultiSelect, removeAgentLayoutTransition;
    ArrayList<Agents> selectedAgents;
    ArrayList<Team> selectedTeams;
    /**
     * Read only when isMultiSelect is true, and otherwise left at zero.
     */
    int allowedSelectionCount = 0;

    @Override
    public void onUpNavigationPressed() {
        onCancelClick(null);
    }

    @Override
    public void updateAppBarTitle(String title) {
        setToolbarTitle(title);
    }

    public void onCancelClick(View v) {
        if(isMultiSelect){
            if(getSupportFragmentManager().findFragmentById(R.id.team_agents_parent)!=null && getSupportFragmentManager().findFragmentById(R.id.team_agents_parent) instanceof TeamAgentsParentFragment){
                ((TeamAgentsParentFragment) getSupportFragmentManager().findFragmentById(R.id.team_agents_parent)).handleCancel();
            }
        }
        else {
            // A stacked fragment is popped before the activity is closed, so back steps out one
            // level at a time.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
                setToolbarTitle(getString(R.string.agentlist_title));
            }
            else{
                // The result carries the intent from createActiveTimeIntent even on cancel.
                setResult(Activity.RESULT_CANCELED, createActiveTimeIntent());
                finish();
            }
        }
    }


    @Override
    public void finish() {
        super.finish();
        // The slide animation is applied after super.finish, unless the launcher asked for it to
        // be skipped.
        if (!removeAgentLayoutTransition) {
            overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
        }
    }

    @Override
    protected void onNavigationClick(View v) {
        onCancelClick(v);
    }

    @Override
    protected boolean showsToolbar() {
        return true;
    }

    /**
     * The body is empty, so the title calls made through updateAppBarTitle and onCancelClick
     * change no title in this class.
     */
    @Override
    public void setToolbarTitle(String toolbarTitle) {
    }

    @Override
    public void onBackPressed() {
        onCancelClick(null);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before super.onCreate and setContentView set up
        // the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agentlist);

        Intent intent = getIntent();
        portalId = intent.getStringExtra("portalid");
        departmentId = intent.getStringExtra("departmentid");
        smOwnerId = intent.getStringExtra("SMOWNERID");
        teamId = intent.getStringExtra("teamId");
        lookupFieldId = intent.getStringExtra("lookup_Field_Id");
        isMultiSelect = intent.getBooleanExtra("isMultiSelect", false);
        if (isMultiSelect) {
            if(intent.getParcelableArrayListExtra("selectedAgentList") != null) {
                selectedAgents = intent.getParcelableArrayListExtra("selectedAgentList");
            }
            if(intent.getParcelableArrayListExtra("selectedTeamList") != null) {
                selectedTeams = intent.getParcelableArrayListExtra("selectedTeamList");
            }
            allowedSelectionCount = intent.getIntExtra("allowedNumberOfSelection", 0);
        }
        removeAgentLayoutTransition = intent.getBooleanExtra("removeAgentLayoutTransition", false);

        caseId = intent.getStringExtra("caseid");
        layoutId = intent.getStringExtra("layoutId");
        ticketId = intent.getStringExtra("ticketID");

        // On recreation the fragment manager restores the fragment, so it is added only on first
        // creation to avoid a duplicate.
        if (savedInstanceState == null) {
            TeamAgentsParentFragment fragment;
            if (isMultiSelect) {
                // showTeams defaults to true. The picker has no selection mode of its own, so the
                // selections and the limit are not handed to it.
                fragment = TeamAgentsParentFragment.newInstance(portalId, departmentId, caseId, null, lookupFieldId, teamId, intent.getBooleanExtra("showTeams", true));
            } else {
                // In single-select mode the owner id is passed where multi-select passes null.
                fragment = TeamAgentsParentFragment.newInstance(portalId, departmentId, caseId, smOwnerId, lookupFieldId, teamId, intent.getBooleanExtra("showTeams", true));
            }
            getSupportFragmentManager().beginTransaction().add(R.id.team_agents_parent, fragment, "TeamAgentsParent").commit();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onCancelClick(null);
        }
        // True is returned for every item, not just home.
        return true;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        try{
            // A failure while customizing the action mode is printed and ignored, so the mode
            // still starts.
            PreferenceUtil.customizeActionMode(mode);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
