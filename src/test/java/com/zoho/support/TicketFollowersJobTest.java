/*
 * Opens a ticket's details screen, follows its followers menu item to a second screen, and checks
 * the texts shown there before and after a follower is removed. The menu click only records the
 * screen to start, so the test takes that intent from the home screen, launches it and settles it.
 * It then walks up from the follower's name to the row holding the remove button. The @After hook
 * signs out so each test starts from a fresh sign-in.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.details.TicketDetailsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;

/** A ticket's followers from the details screen's menu: the list shows the server's follower, whose remove button
 * takes him off the ticket. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketFollowersJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theFollowersListShowsTheTicketsFollowerWhoIsThenRemoved() throws Exception {
        TicketDetailsFragment ticket = OpenTicket.open("Printer will not connect");
        Activity home = ticket.requireActivity();
        // Robolectric only records the start here; settle on home hands back the intent that
        // launch turns into a running screen.
        Shadows.shadowOf(home).clickMenuItem(R.id.followers);
        Activity followers = StartProgram.launch(StartProgram.settle(home)).get();
        StartProgram.settle(followers);
        List<String> texts = OpenTicket.texts(followers);
        // The header is expected to read as the follower title string followed by the count in
        // brackets, here " (1)" for the one seeded follower.
        assertTrue(texts.toString(), texts.containsAll(List.of("Bob Baker", followers.getString(R.string.title_follower) + " (1)")));

        View row = OpenTicket.find(followers.getWindow().getDecorView(), "Bob Baker");
        while (row.findViewById(R.id.ticket_follower_remove) == null) row = (View) row.getParent();
        row.findViewById(R.id.ticket_follower_remove).performClick();
        StartProgram.settle(followers);
        // Exactly one removal request answered with 200 must be recorded.
        assertEquals(1, DeskServer.served("zd/removeFollowers 200").size());
        assertFalse(OpenTicket.texts(followers).contains("Bob Baker"));
    }
}
