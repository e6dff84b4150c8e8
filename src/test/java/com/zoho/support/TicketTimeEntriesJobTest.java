/*
 * Opens the "Printer will not connect" ticket and clicks its Time Entries tab. It checks that the
 * tab starts TimeEntryListActivity, then launches that screen from the started intent. The
 * ticket's timeEntry request must have been served, and "Ada Agent" must appear as a text exactly
 * twice, once for each of the two stored entries.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.details.TicketDetailsFragment;
import com.zoho.support.timeentry.view.TimeEntryListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/** A ticket's time entries: the details screen's time entries tab lists the ticket's entries with their owner. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketTimeEntriesJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theTimeEntriesTabListsTheTicketsEntries() throws Exception {
        TicketDetailsFragment page = OpenTicket.open("Printer will not connect");
        Activity home = page.requireActivity();
        View tab = OpenTicket.find(page.requireView(), "Time Entries");
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
        tab.performClick();
        Intent started = StartProgram.settle(home);
        // Checks the started component's class name before launching, so a tab that opens another
        // screen fails here.
        assertEquals(TimeEntryListActivity.class.getName(), started.getComponent().getClassName());
        Activity entries = StartProgram.launch(started).get();
        StartProgram.settle(entries);
        // the ticket's two entries in the replacement's store, each with its owner
        assertFalse(DeskServer.served("/api/v1/tickets/9001/timeEntry 200").isEmpty());
        List<String> texts = OpenTicket.texts(entries);
        // Only exact "Ada Agent" texts are counted. A third entry, or an owner shown twice for one
        // entry, breaks the count of 2.
        assertEquals(texts.toString(), 2, texts.stream().filter("Ada Agent"::equals).count());
    }
}
