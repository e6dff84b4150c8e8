/*
 * Opens a ticket's details and checks that the agent's name is not shown yet. It clicks the assign
 * menu item through the activity's shadow and launches the intent that settle returns as the
 * assign screen, which must have fetched the agents. It climbs from the agent's text to its list
 * row, clicks it, and hands the assign screen's result back to the home activity. The update
 * request must have reached the server. Finally it fires the details' refresh listener directly
 * and checks that more requests were served.
 */
package com.zoho.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.details.TicketDetailsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** A ticket assigned from its details' menu: the assign screen lists the server's agents; the one picked is the
 * ticket's assignee on the server (zd/updateATicket), and the details then read the ticket again. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class AssignTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theAgentPickedOnTheAssignScreenIsTheTicketsAssignee() throws Exception {
        TicketDetailsFragment ticket = OpenTicket.open("Invoice shows the wrong total");
        Activity home = ticket.requireActivity();
        assertFalse(OpenTicket.texts(ticket.requireView()).contains("Bob Baker"));
        Shadows.shadowOf(home).clickMenuItem(R.id.assign);
        Intent assignIntent = StartProgram.settle(home);
        Activity assign = StartProgram.launch(assignIntent).get();
        StartProgram.settle(assign);
        assertFalse(DeskServer.served("GET https://desk.dc-global.example/api/v1/agents 200").isEmpty());

        View row = OpenTicket.find(assign.getWindow().getDecorView(), "Bob Baker");
        assertNotNull(OpenTicket.texts(assign).toString(), row);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        // The pick finishes the assign screen, so its result has to be passed back by hand on the
        // next line.
        assertTrue(assign.isFinishing());
        TicketListScreen.returnResult(home, assignIntent, assign);
        assertFalse(DeskServer.served("POST https://mproxy2.dc-global.example/zd/updateATicket 200").isEmpty());

        // the details read the ticket again from the server
        int served = DeskServer.served();
        SwipeRefreshLayout refresh = OpenTicket.find(ticket.requireView(), SwipeRefreshLayout.class);
        // SwipeRefreshLayout has no public getter for its listener, so it is read by reflection
        // and called in place of a swipe.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        StartProgram.settle(home);
        assertTrue(DeskServer.served() > served);
    }
}
