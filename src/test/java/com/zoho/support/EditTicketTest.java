/*
 * Walks the ticket list's edit path from start to end. It selects a ticket by subject, takes the
 * intent the edit action would start, opens the form from it, checks the prefilled fields, changes
 * the subject and saves. The same intent opens the form and later carries its result back to home,
 * so the list shows the new subject.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.tickets.view.TicketFormActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** A ticket edited through the same form, from the list's selection: the form shows its values, the save changes it. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class EditTicketTest {

    /**
     * Runs after the test even when an assertion fails, so the next test starts signed out.
     */
    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theSelectedTicketsFormShowsItsValuesAndSavesTheChange() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        TicketListScreen.select(home, "Printer will not connect");
        Intent formIntent = TicketListScreen.act(home, R.id.edit);
        assertTrue(formIntent.getBooleanExtra("isEditMode", false));
        TicketFormActivity form = TicketListScreen.open(formIntent);
        // Fields are found by tag inside form_view; a contactId field shows the contact's name,
        // "Carol Customer", not an id.
        View fields = form.findViewById(R.id.form_view);
        assertEquals("High", ((TextView) fields.findViewWithTag("priority")).getText().toString());
        assertEquals("Carol Customer", ((TextView) fields.findViewWithTag("contactId")).getText().toString());
        ((TextView) fields.findViewWithTag("subject")).setText("Printer drops off the network");

        TicketListScreen.save(form, R.id.action_bar);
        // Exactly one PATCH for ticket 9001 answered 200; a repeated save would make the count 2.
        assertEquals(1, DeskServer.served("PATCH https://desk.dc-global.example/api/v1/tickets/9001 200").size());
        // Hands the form's result back through the intent that opened it, so the list re-reads the
        // ticket.
        TicketListScreen.returnResult(home, formIntent, form);
        assertTrue(TicketListScreen.subjects(home).contains("Printer drops off the network"));
    }
}
