/*
 * Opens the launcher as a signed-in agent and checks that the home screen stays open, hosts the
 * ticket list fragment under its tag and titles its toolbar Tickets.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.support.ui.TicketsHostFragment;

/** A signed-in agent with a portal and a department: the launcher opens the home screen and the screens it reaches. */
@RunWith(AndroidJUnit4.class)
public class HomeScreenTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void launcherOpensTheHomeScreenForASignedInAgent() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        assertFalse(home.isFinishing());
        // instanceof also fails when no fragment carries that tag, since a null lookup is not an
        // instance.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("TicketListWithViewPickerFragment") instanceof TicketsHostFragment);
        assertEquals("Tickets", ((Toolbar) home.findViewById(R.id.common_toolbar)).getTitle().toString());
    }
}
