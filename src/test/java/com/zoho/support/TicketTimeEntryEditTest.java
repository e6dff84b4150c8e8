package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import app.review.ui.TimeEntryDetailsSheet;

import com.zoho.support.module.tickets.details.TicketDetailsFragment;
import com.zoho.support.timeentry.view.TimeEntryFormActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

import app.fields.FieldUtils;

/** A ticket's time entries tab: an entry's details sheet opens the time entry form in edit mode, filled from the
 * replacement's entry; the replacement stores the edit (its cost computed again, still billable), and the tab lists it. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketTimeEntryEditTest {

    private static final String MPROXY = "POST https://mproxy2.dc-global.example/zd/";

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void anEditedEntryIsStoredWithItsNewCostAndListedSo() throws Exception {
        TicketDetailsFragment page = OpenTicket.open("Printer will not connect");
        Activity home = page.requireActivity();
        View tab = OpenTicket.find(page.requireView(), "Time Entries");
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
        tab.performClick();
        Intent started = StartProgram.settle(home);
        Activity entries = StartProgram.launch(started).get();
        StartProgram.settle(entries);

        // the seed's entry of 1 h 15 min at 40 an hour, billable
        View row = OpenTicket.find(entries.getWindow().getDecorView(), FieldUtils.formatCurrency(50.0));
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        StartProgram.settle(entries);
        TimeEntryDetailsSheet sheet = (TimeEntryDetailsSheet) ((androidx.fragment.app.FragmentActivity) entries)
                .getSupportFragmentManager().findFragmentByTag("TimeEntryDetailsBottomSheetFragment");
        sheet.getToolbar().getMenu().performIdentifierAction(R.id.edit_customer, 0);
        TimeEntryFormActivity form = Customers.next(entries, TimeEntryFormActivity.class);
        assertEquals(1, DeskServer.served(MPROXY + "getATimeEntry 200").size());
        assertEquals("1", Customers.text(form, "hoursSpent"));
        assertEquals("15", Customers.text(form, "minutesSpent"));

        Customers.fill(form, "hoursSpent", "2");
        Customers.save(form);
        assertEquals(Customers.texts(form) + " " + DeskServer.served(""), 1, DeskServer.served(MPROXY + "updateATimeEntry 200").size());
        assertTrue(form.isFinishing());

        // the tab reads the entries again: the cost that the replacement computed, the entry still billable
        Customers.returned(entries, form);
        List<String> texts = OpenTicket.texts(entries);
        assertFalse(texts.toString(), texts.contains(FieldUtils.formatCurrency(50.0)));
        View edited = OpenTicket.find(entries.getWindow().getDecorView(), FieldUtils.formatCurrency(90.0));
        while (edited.findViewById(R.id.is_billable) == null) edited = (View) edited.getParent();
        assertEquals(View.VISIBLE, edited.findViewById(R.id.is_billable).getVisibility());
    }
}
