package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.details.TicketDetailsFragment;
import com.zoho.support.timeentry.view.TimeEntryFormActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

import app.fields.FieldUtils;

/** A ticket's time entries tab: its add button opens the time entry form, which the replacement stores (its cost
 * computed from the time and the agent's rate), and the tab's list then shows the new entry. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketTimeEntryAddTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    /** The ticket's Time Entries tab, opened from the ticket's page. */
    private static Activity openTimeEntries() throws Exception {
        TicketDetailsFragment page = OpenTicket.open("Printer will not connect");
        Activity home = page.requireActivity();
        View tab = OpenTicket.find(page.requireView(), "Time Entries");
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
        tab.performClick();
        Intent started = StartProgram.settle(home);
        Activity entries = StartProgram.launch(started).get();
        StartProgram.settle(entries);
        return entries;
    }

    @Test
    public void theTimeEntryFormAddsAnEntryThatTheTabLists() throws Exception {
        Activity entries = openTimeEntries();

        entries.findViewById(R.id.tt_fab).performClick();
        TimeEntryFormActivity form = Customers.next(entries, TimeEntryFormActivity.class);
        Customers.fill(form, "hoursSpent", "1");
        Customers.fill(form, "minutesSpent", "30");
        Customers.fill(form, "agentCostPerHour", "40");
        Customers.fill(form, "description", "Replaced the toner cartridge");
        Customers.save(form);
        assertEquals(Customers.texts(form) + " " + DeskServer.served(""), 1,
                DeskServer.served("POST https://mproxy2.dc-global.example/zd/addATimeEntry 200").size());
        assertTrue(form.isFinishing());

        // the list reads the ticket's entries again: the new one, with the cost that the replacement computed
        Customers.returned(entries, form);
        List<String> texts = OpenTicket.texts(entries);
        assertTrue(texts.toString(), texts.contains(FieldUtils.formatCurrency(60.0)));
    }

    @Test
    public void theFormShowsAnExactTotalToTheCent() throws Exception {
        Activity entries = openTimeEntries();

        // one and a half hours at 10.00 an hour plus 0.10 comes to 15.10
        entries.findViewById(R.id.tt_fab).performClick();
        TimeEntryFormActivity form = Customers.next(entries, TimeEntryFormActivity.class);
        Customers.fill(form, "hoursSpent", "1");
        Customers.fill(form, "minutesSpent", "30");
        Customers.fill(form, "agentCostPerHour", "10");
        Customers.fill(form, "additionalCost", "0.10");
        assertEquals("15.10", Customers.text(form, "totalCost"));
    }
}
