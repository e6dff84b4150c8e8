package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.android.material.textfield.TextInputLayout;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.lookup.view.LookUpActivityNew;
import com.zoho.support.tickets.view.TicketFormActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.customer.CustomerListModel;
import app.customers.list2.CustomersListFragment;
import target.Target;

/** A new ticket from the list's button: the form, its contact lookup, the save, and the list that shows it. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class NewTicketTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aNewTicketWithItsContactIsCreatedAndListedButNotWithoutTheMandatoryContact() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        home.findViewById(R.id.ticketslist_fab).performClick();
        Intent formIntent = Shadows.shadowOf(home).getNextStartedActivity();
        TicketFormActivity form = TicketListScreen.open(formIntent);
        View fields = form.findViewById(R.id.form_view);
        // The layout's default status and the signed-in agent as owner are filled in.
        assertEquals("Open", ((TextView) fields.findViewWithTag("status")).getText().toString());
        assertEquals("Ada Agent", ((TextView) fields.findViewWithTag("agentName")).getText().toString());
        ((TextView) fields.findViewWithTag("subject")).setText("Scanner is offline");

        // Saved without the mandatory contact: the form says so and sends nothing.
        TicketListScreen.save(form, R.id.action_bar);
        TextInputLayout contactRow = fields.findViewWithTag(3201L).findViewById(R.id.text_input_layout);
        assertEquals(form.getString(R.string.field_cannot_be_blank, "Contact Name"), contactRow.getError().toString());
        assertTrue(DeskServer.served("zd/createARecord").isEmpty());

        // The contact row opens the contacts lookup; a tap on a contact there picks it.
        fields.findViewWithTag("contactId").performClick();
        Intent lookupIntent = Shadows.shadowOf(form).getNextStartedActivity();
        assertEquals(Module.CONTACTS, lookupIntent.getSerializableExtra("moduleType"));
        LookUpActivityNew lookup = TicketListScreen.open(lookupIntent);
        CustomersListFragment contacts = (CustomersListFragment) lookup.getSupportFragmentManager().findFragmentByTag("CustomersListFragment");
        contacts.onItemClicked(new Target.ContactTarget(new CustomerListModel(6101L, 7L, "Carol Customer", "carol@globex.test", "Customer",
                null, com.zoho.support.coroutinebase.domain.model.Module.CONTACTS, "Carol", "Customer", -1L, null, false, null)), false, false);
        TicketListScreen.returnResult(form, lookupIntent, lookup);
        assertEquals("carol@globex.test", ((TextView) fields.findViewWithTag("email")).getText().toString());

        TicketListScreen.save(form, R.id.action_bar);
        assertEquals(1, DeskServer.served("POST https://mproxy2.dc-global.example/zd/createARecord 200").size());
        TicketListScreen.returnResult(home, formIntent, form);
        // The list, read again from the replacement, shows the new ticket first, with its next number.
        assertEquals("Scanner is offline", TicketListScreen.subjects(home).get(0));
        View row = TicketListScreen.row(home, "Scanner is offline");
        assertEquals("#104", ((TextView) row.findViewById(R.id.ticket_id)).getText().toString());
        assertEquals("Carol Customer", ((TextView) row.findViewById(R.id.ticket_customer_name)).getText().toString());
    }
}
