/*
 * Walks a ticket's assign screen through to one team's agents list, then refreshes that list, on a
 * fixed 411dp by 891dp screen. The test clicks the assign menu item and then opens each activity
 * it starts by hand with StartProgram. After each step it checks the requests DeskServer reports
 * as served. Every step settles the current activity before the next step reads its views or
 * intent.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.agents.views.AgentListActivity;
import com.zoho.support.module.tickets.details.TicketDetailsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** A ticket's team on the assign screen (its teams, GET departments/{id}/teams) opens the team's agents list, whose
 * members a refresh reads from the replacement (GET teams/{id}/members). */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class AgentListJobTest {

    /**
     * Runs after each test so the signed-in session is not carried into the next test.
     */
    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aTicketsTeamOpensItsAgents() throws Exception {
        TicketDetailsFragment ticket = OpenTicket.open("Password reset link expired");
        Activity home = ticket.requireActivity();
        Shadows.shadowOf(home).clickMenuItem(R.id.assign);
        // settle returns the intent that the menu click started, and launch builds the assign
        // activity from it; that activity is settled too, so its teams request is answered before
        // the check.
        Activity assign = StartProgram.launch(StartProgram.settle(home)).get();
        StartProgram.settle(assign);
        assertFalse(DeskServer.served("GET https://desk.dc-global.example/api/v1/departments/8/teams").isEmpty());

        View team = OpenTicket.find(assign.getWindow().getDecorView(), "Tier 1");
        assertNotNull(OpenTicket.texts(assign).toString(), team);
        while (!(team.getParent() instanceof RecyclerView)) team = (View) team.getParent();
        team.findViewById(R.id.next_img).performClick();
        Intent next = StartProgram.settle(assign);
        assertEquals(AgentListActivity.class.getName(), next.getComponent().getClassName());
        Activity agents = StartProgram.launch(next).get();
        StartProgram.settle(agents);
        assertEquals("Tier 1", ((Toolbar) agents.findViewById(R.id.common_toolbar)).getTitle().toString());

        // pulled to refresh, the list reads the team's members from the server
        SwipeRefreshLayout refresh = OpenTicket.find(agents.getWindow().getDecorView(), SwipeRefreshLayout.class);
        // No swipe gesture is simulated: the listener the layout keeps in its private mListener
        // field is called directly, just as a pull would call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        StartProgram.settle(agents);
        assertFalse(DeskServer.served("GET https://desk.dc-global.example/api/v1/teams/5101/members 200").isEmpty());
        assertTrue(OpenTicket.texts(agents).toString(), OpenTicket.texts(agents).contains("Bob Baker"));
    }
}
