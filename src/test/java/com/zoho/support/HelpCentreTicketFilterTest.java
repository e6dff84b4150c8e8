package com.zoho.support;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The help centre's tickets filter: a department chosen in the list's filter reloads the list with only its tickets. */
@RunWith(AndroidJUnit4.class)
public class HelpCentreTicketFilterTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void departmentChosenInTheFilterListsOnlyItsTickets() throws Exception {
        Activity home = HelpCentre.open();
        Activity tickets = HelpCentre.tap(HelpCentre.tap(home, "Knowledge Base", "Accounts and passwords"), "My Tickets", "zpFilter");
        String billing = "Help centre sign-in page is blank", sales = "Help centre search finds nothing";
        tickets = HelpCentre.tab(tickets, tickets.getString(R.string.DeskPortal_Label_status_closed), sales);
        HelpCentre.view(tickets, "zpFilter").performClick();
        Activity filter = HelpCentre.next(tickets, "zpdone");
        String all = filter.getString(R.string.DeskPortal_Ticket_Label_all_dept);
        HelpCentre.tap(HelpCentre.tap(filter, all, "Sales"), "Sales", "zpdone");
        assertNotNull("the pick list closes", HelpCentre.await(() -> HelpCentre.texts(filter).contains(all) ? null : true));
        String list = "GET https://desk.zoho.in/portal/api/tickets 200";
        int before = DeskServer.served(list).size();
        HelpCentre.view(filter, "zpdone").performClick();
        Activity shown = HelpCentre.next(filter, sales);

        // the list reloads with the chosen department (the replacement filters by the request's departmentId)
        assertNotNull(HelpCentre.await(() -> DeskServer.served(list).size() > before && !HelpCentre.texts(shown).contains(billing) ? true : null));
        assertTrue(HelpCentre.texts(shown).contains(sales));
    }
}
