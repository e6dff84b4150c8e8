/*
 * Runs the ticket list's merge action twice. With one ticket selected, the action returns no
 * intent and a snackbar explains why. With two selected, it opens the merge screen, which is saved
 * and confirmed, and the server must see exactly one merge request. TicketListScreen.returnResult
 * then hands the merge screen's result back to the home list, which ends with three tickets and
 * without the merged-away one.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.MergeActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Two tickets selected in the list are merged into one through the merge screen; one alone is refused. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class MergeTicketsTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void mergedTicketsLeaveOneInTheList() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // One ticket alone can't be merged: the list says so and opens nothing.
        TicketListScreen.select(home, "Invoice shows the wrong total");
        assertNull(TicketListScreen.act(home, R.id.merge));
        assertEquals(home.getString(R.string.merge_atleast_info), TicketListScreen.snackbar(home));

        // With a selection already active, this tap adds the second ticket, making the two that
        // the merge needs.
        TicketListScreen.row(home, "Printer will not connect").performClick();
        StartProgram.settle(home);
        Intent mergeIntent = TicketListScreen.act(home, R.id.merge);
        MergeActivity merge = TicketListScreen.open(mergeIntent);
        TicketListScreen.save(merge, R.id.common_toolbar);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartProgram.settle(merge);
        assertEquals(1, DeskServer.served("POST https://mproxy2.dc-global.example/zd/mergeTickets 200").size());

        TicketListScreen.returnResult(home, mergeIntent, merge);
        assertEquals(3, TicketListScreen.subjects(home).size());
        assertFalse(TicketListScreen.subjects(home).contains("Printer will not connect"));
    }
}
