package com.zoho.support;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * A ticket of the user's from the help centre's tickets dashboard (its Closed tab), opened on its conversation; its
 * Properties tab shows its fields (the ticket's email) as the replacement's ticket, fields, their translations and form
 * give them.
 */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class HelpCentreTicketDetailsTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void closedTicketOpensAndItsPropertiesTabShowsItsFields() throws Exception {
        Activity home = HelpCentre.open();
        Activity tickets = HelpCentre.tap(HelpCentre.tap(home, "Knowledge Base", "Accounts and passwords"), "My Tickets", "zpFilter");
        String subject = "Help centre sign-in page is blank";
        tickets = HelpCentre.tab(tickets, tickets.getString(R.string.DeskPortal_Label_status_closed), subject);
        String properties = tickets.getString(R.string.DeskPortal_Ticket_Label_properites);
        Activity ticket = HelpCentre.tap(tickets, subject, properties);

        HelpCentre.tab(ticket, properties, "agent@helpdesk.test");
        assertTrue(DeskServer.served("GET https://desk.zoho.in/portal/api/ticketForm 200").size() > 0);
        assertTrue(DeskServer.served("GET https://desk.zoho.in/portal/api/ticketFields/translatedValues 200").size() > 0);
    }
}
