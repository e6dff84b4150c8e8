/*
 * Opens Carol Customer's details and checks her name, mail, phone and company texts and that her
 * statistics request was served. It then taps the Tickets entry, moves on to
 * MultiTicketsListActivity, and checks that exactly one list request went to the records endpoint
 * and that the list shows her two ticket subjects and not a third.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.customers.view.detail.CustomerDetailsActivity;
import com.zoho.support.multiTicketList.view.MultiTicketsListActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/** A contact's details screen: her info, her ticket counts and her tickets. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ContactDetailsTest {

    @Rule
    public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aContactsDetailsShowHerInfoAndTickets() throws Exception {
        CustomViewActivity home = Customers.openModule("Contacts", "1", "Contacts", "Contacts");
        Customers.tap(compose, "Carol Customer");
        CustomerDetailsActivity details = Customers.next(home, CustomerDetailsActivity.class);
        // Her fields from the server, and her ticket counts (two tickets) from its statistics.
        assertTrue(Customers.texts(details).containsAll(List.of("Carol Customer", "carol@globex.test", "+1 555 0300", "Globex")));
        assertFalse(DeskServer.served("GET https://desk.dc-global.example/api/v1/contacts/6101/statistics 200").isEmpty());

        // Her tickets: the server's tickets of this contact only.
        Customers.tapText(compose, details.getString(R.string.title_tickets));
        MultiTicketsListActivity tickets = Customers.next(details, MultiTicketsListActivity.class);
        // The count is exactly one, so a repeated load fails the test as well as a missing one.
        assertEquals(1, DeskServer.served("POST https://mproxy2.dc-global.example/zd/listRecordsByEntity 200").size());
        List<String> shown = Customers.texts(tickets);
        assertTrue(shown.containsAll(List.of("Printer will not connect", "Password reset link expired")));
        // The absent subject shows the list is limited to this contact rather than holding every
        // ticket.
        assertFalse(shown.contains("Invoice shows the wrong total"));
    }
}
