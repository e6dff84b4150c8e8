package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The help centre's tickets dashboard from the settings row: home, the knowledge base, the side menu's tickets row
 * (shown now that the tickets module is present and the user signed in); the dashboard opens with its filter, the
 * help centre's departments read from the replacement.
 */
@RunWith(AndroidJUnit4.class)
public class HelpCentreTicketsTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void sideMenuOpensTheTicketsDashboard() throws Exception {
        Activity home = HelpCentre.open();
        Activity kb = HelpCentre.tap(home, "Knowledge Base", "Accounts and passwords");
        HelpCentre.tap(kb, "My Tickets", "zpFilter");

        assertEquals(1, DeskServer.served("GET https://desk.zoho.in/portal/api/departments 200").size());
    }
}
