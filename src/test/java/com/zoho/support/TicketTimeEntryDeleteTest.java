/*
 * Checks that deleting a time entry from its details sheet removes it from the ticket's Time
 * Entries list. The test opens a ticket, opens its Time Entries tab as a separate activity, and
 * opens the sheet by clicking an entry's cost. It confirms the delete in the dialog, then checks
 * that exactly one deleteTimeEntries request succeeded. Finally it checks that the reloaded list
 * drops that cost and keeps the other entry.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.details.TicketDetailsFragment;

import app.fields.FieldUtils;
import app.review.ui.TimeEntryDetailsSheet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A time entry deleted from its details sheet leaves the ticket's time entries, as the tab reads them again. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketTimeEntryDeleteTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aDeletedEntryIsNoLongerListed() throws Exception {
        TicketDetailsFragment page = OpenTicket.open("Printer will not connect");
        Activity home = page.requireActivity();
        // The label is found by its text, and the loop below climbs to the first ancestor with a
        // click listener, because the text view itself may not be the clickable view.
        View tab = OpenTicket.find(page.requireView(), "Time Entries");
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
        tab.performClick();
        // The Intent returned by settling home is passed to launch, and get() yields the started
        // Time Entries activity, which is then settled so its list is loaded.
        Activity entries = StartProgram.launch(StartProgram.settle(home)).get();
        StartProgram.settle(entries);

        // the seed's entry of 20 min 30 s at 40 an hour
        View row = OpenTicket.find(entries.getWindow().getDecorView(), FieldUtils.formatCurrency(13.67));
        // On failure, the message lists every text on screen, which shows what the list held
        // instead.
        assertTrue(OpenTicket.texts(entries).toString(), row != null);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        StartProgram.settle(entries);
        // The sheet is looked up by fragment tag, so a renamed tag makes this null and the next
        // line throws.
        TimeEntryDetailsSheet sheet = (TimeEntryDetailsSheet) ((FragmentActivity) entries).getSupportFragmentManager()
                .findFragmentByTag("TimeEntryDetailsBottomSheetFragment");
        // The menu action is invoked in code rather than tapped, so the item's visibility is
        // checked here on its own.
        assertTrue(sheet.getToolbar().getMenu().findItem(R.id.delete_customer).isVisible());
        sheet.getToolbar().getMenu().performIdentifierAction(R.id.delete_customer, 0);
        StartProgram.settle(entries);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartProgram.settle(entries);
        // Exactly one deleteTimeEntries request must have been answered with 200; the message
        // lists every served zd/ request.
        assertEquals(DeskServer.served("zd/").toString(), 1, DeskServer.served("zd/deleteTimeEntries 200").size());

        // the list read again from the server: the other entry alone
        List<String> texts = OpenTicket.texts(entries);
        assertFalse(texts.toString(), texts.contains(FieldUtils.formatCurrency(13.67)));
        assertTrue(texts.toString(), texts.contains(FieldUtils.formatCurrency(50.0)));
        // The agent's name must appear exactly once, so a second row with that name fails the
        // count.
        assertEquals(texts.toString(), 1, texts.stream().filter("Ada Agent"::equals).count());
    }
}
