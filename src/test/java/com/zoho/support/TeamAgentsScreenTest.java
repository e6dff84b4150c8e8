/*
 * Starts the agent list the way the assign screen does for a team, then checks that the toolbar
 * shows the team's name and that the list has an adapter. The intent is built by hand with the
 * extras shown, and TicketListScreen.openOffline launches it from the signed-in home.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.support.agents.views.AgentListActivity;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** A team in the assign screen opens its agents (offline) under the team's name. */
@RunWith(AndroidJUnit4.class)
public class TeamAgentsScreenTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aTeamInTheAssignScreenOpensItsAgents() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // As AssignTabActivity.onTeamAgentPicked starts it.
        Intent i = new Intent(home, AgentListActivity.class);
        i.putExtra("orgId", "7");
        i.putExtra("departmentId", "8");
        i.putExtra("module", com.zoho.support.coroutinebase.domain.model.Module.AGENTS);
        i.putExtra("teamId", "66");
        // The title asserted below must equal this extra, so the two strings change together.
        i.putExtra("teamName", "Level 2");
        i.putExtra("hideUnassign", true);
        i.putExtra("isTeamAgents", true);
        i.putExtra("showTransitions", true);
        AgentListActivity agents = TicketListScreen.openOffline(home, i);
        assertEquals("Level 2", ((Toolbar) agents.findViewById(R.id.common_toolbar)).getTitle().toString());
        // Only the presence of an adapter is checked, not how many agents it holds.
        assertNotNull(((RecyclerView) agents.findViewById(R.id.list)).getAdapter());
    }
}
