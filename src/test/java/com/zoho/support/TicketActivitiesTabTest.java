/*
 * Opens a ticket's details, taps the Activities sub-tab and checks that the activity list screen
 * starts. It then checks that the screen shows the ticket's task once the server has served that
 * ticket's activities, and leaves out another ticket's entry.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.activities.view.ActivitiesListActivity;
import com.zoho.support.module.tickets.details.TicketDetailsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** A ticket's details: its Activities sub-tab lists the ticket's activities as the server finds them, no other ticket's. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketActivitiesTabTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aTicketsActivitiesTabListsItsActivities() throws Exception {
        TicketDetailsFragment page = OpenTicket.open("Printer will not connect");
        Activity home = page.requireActivity();
        // find locates the tab's label, and the loop below climbs to the nearest ancestor with a
        // click listener, because the label alone may not handle the tap.
        View tab = OpenTicket.find(page.requireView(), "Activities");
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
        tab.performClick();
        Intent started = StartProgram.settle(home);
        assertEquals(ActivitiesListActivity.class.getName(), started.getComponent().getClassName());
        Activity list = StartProgram.launch(started).get();

        View screen = list.getWindow().getDecorView();
        // The empty lambda passed to await adds no work of its own; the assertion needs a non-null
        // node holding the task's title.
        assertNotNull(ComposeTexts.await(screen, "Call the printer vendor", () -> { }));
        assertFalse(DeskServer.served("/api/v1/tickets/9001/activities 200").isEmpty());
        // ticket 9001's task, not ticket 9002's call
        assertNull(ComposeTexts.node(screen, "Follow up on the invoice"));
    }
}
