/*
 * Applies a macro from an open ticket's menu and checks that the macro's comment appears in the
 * conversation. The macro list and the comment both show up later, so each is awaited with
 * KnowledgeBase.waitFor, once before the choice and once before the final check. Between the two
 * waits the test requires exactly one applyMacro request for ticket 9001 answered with 200.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A macro applied from a ticket's menu: the replacement applies its actions, and the conversation read again shows its comment. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketMacroJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aMacroChosenFromTheMenuIsAppliedAndItsCommentShows() throws Exception {
        Activity home = OpenTicket.open("Printer will not connect").requireActivity();
        Shadows.shadowOf(home).clickMenuItem(R.id.apply_macro);
        StartProgram.settle(home);
        // The macro's name must be on screen before choose can tap it.
        KnowledgeBase.waitFor(() -> KnowledgeBase.shows(home, "Waiting on the customer"));
        KnowledgeBase.choose(home, "Waiting on the customer");
        StartProgram.settle(home);
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/tickets/9001/applyMacro 200").size());
        String comment = "Asked the customer for the printer's model and firmware version.";
        KnowledgeBase.waitFor(() -> OpenTicket.texts(home).contains(comment));
        // If the comment never shows, the message prints every text on the screen.
        assertTrue(OpenTicket.texts(home).toString(), OpenTicket.texts(home).contains(comment));
    }
}
