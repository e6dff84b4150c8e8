/*
 * Runs three confirmed selection actions in a row on the signed-in home list, one ticket each.
 * After each action it checks for one matching proxy request with 200 and for the list's new
 * state. Every step selects a ticket, taps the action and confirms its dialog through
 * TicketListScreen, and the list state carries over from one step to the next. Deleted and spammed
 * tickets are checked by their absence, the closed one by its status text.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The list's selection actions that ask before they act: delete, spam and close, each on one ticket. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketListActionsTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void deletedAndSpamTicketsLeaveTheListAndAClosedOneShowsClosed() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        TicketListScreen.select(home, "Printer will not connect");
        TicketListScreen.actAndConfirm(home, R.id.delete);
        assertEquals(1, DeskServer.served("POST https://mproxy2.dc-global.example/zd/moveToTrashByModule 200").size());
        assertFalse(TicketListScreen.subjects(home).contains("Printer will not connect"));

        TicketListScreen.select(home, "Invoice shows the wrong total");
        TicketListScreen.actAndConfirm(home, R.id.spam);
        assertEquals(1, DeskServer.served("POST https://mproxy2.dc-global.example/zd/markAsSpam 200").size());
        assertFalse(TicketListScreen.subjects(home).contains("Invoice shows the wrong total"));

        TicketListScreen.select(home, "Password reset link expired");
        TicketListScreen.actAndConfirm(home, R.id.close);
        assertEquals(1, DeskServer.served("POST https://mproxy2.dc-global.example/zd/closeManyTickets 200").size());
        // row throws if the subject is gone, so this also checks that closing keeps the ticket in
        // the list.
        TextView status = TicketListScreen.row(home, "Password reset link expired").findViewById(R.id.ticket_status);
        assertEquals("Closed", status.getText().toString());
    }
}
