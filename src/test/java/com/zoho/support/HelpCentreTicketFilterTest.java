package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The help centre's tickets filter: an account chosen in the list's filter, Done goes back to the list, which reloads
 * with only that account's tickets.
 */
@RunWith(AndroidJUnit4.class)
public class HelpCentreTicketFilterTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void accountChosenInTheFilterListsOnlyItsTickets() throws Exception {
        Activity home = HelpCentre.open();
        Activity tickets = HelpCentre.tap(HelpCentre.tap(home, "Knowledge Base", "Accounts and passwords"), "My Tickets", "zpFilter");
        String other = "Help centre sign-in page is blank", globex = "Help centre search finds nothing";
        tickets = HelpCentre.tab(tickets, tickets.getString(R.string.DeskPortal_Label_status_closed), other);
        HelpCentre.view(tickets, "zpFilter").performClick();
        // the filter's rows show once its departments and accounts are loaded
        String all = tickets.getString(R.string.DeskPortal_Ticket_Label_all_account);
        Activity filter = HelpCentre.next(tickets, all);
        HelpCentre.tap(HelpCentre.tap(filter, all, "Globex"), "Globex", "zpdone");
        assertNotNull("the pick list closes", HelpCentre.await(() -> HelpCentre.texts(filter).contains(all) ? null : true));
        assertEquals(1, DeskServer.served("GET https://desk.zoho.in/portal/api/accounts 200").size());
        String list = "GET https://desk.zoho.in/portal/api/tickets 200";
        int before = DeskServer.served(list).size();
        HelpCentre.view(filter, "zpdone").performClick();

        // back on the list, reloaded with the chosen account (the replacement filters by the request's accountId)
        Activity shown = HelpCentre.next(filter, globex);
        assertNotNull(HelpCentre.texts(shown).toString(), HelpCentre.await(() -> DeskServer.served(list).size() > before
                && !HelpCentre.texts(shown).contains(other) && HelpCentre.view(shown, "zpdone") == null ? true : null));
        assertTrue(HelpCentre.texts(shown).contains(globex));
    }
}
