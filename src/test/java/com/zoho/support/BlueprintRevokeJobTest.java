/*
 * Works in two phases, in order. First it revokes through the details' toolbar menu and a confirm
 * dialog, and checks for one served revoke request. Then it goes back to the list, refreshes it
 * from the server and lays it out again, reopens the ticket and taps its status. The tag of the
 * bottom sheet that is attached shows which path the status took.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.Menu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.details.TicketDetailsFragment;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The details' menu revokes the ticket's blueprint; the list read again from the server, the ticket's status offers
 * the plain statuses instead of the blueprint's transitions. */
@RunWith(AndroidJUnit4.class)
public class BlueprintRevokeJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aRevokedBlueprintLeavesTheTicketItsPlainStatuses() throws Exception {
        CustomViewActivity home = BlueprintTransitionJobTest.signIn();
        OpenTicket.open(home, BlueprintTransitionJobTest.SUBJECT);
        Menu menu = ((Toolbar) home.findViewById(R.id.common_toolbar)).getMenu();
        // The item must be offered before it is used.
        assertTrue(menu.findItem(R.id.revoke_bp).isVisible());
        menu.performIdentifierAction(R.id.revoke_bp, 0);
        StartProgram.settle(home);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartProgram.settle(home);
        assertEquals(DeskServer.served("zd/").toString(), 1, DeskServer.served("zd/revokeBlueprint 200").size());

        home.onBackPressed();
        TicketReadDeleteTest.refreshList(home);
        // Measured and laid out again, as after sign-in, so the refreshed rows exist as child
        // views.
        BlueprintTransitionJobTest.layOut(home);
        TicketDetailsFragment page = OpenTicket.open(home, BlueprintTransitionJobTest.SUBJECT);
        page.requireView().findViewById(R.id.status).performClick();
        StartProgram.settle(home);
        // Without a blueprint, the transitions sheet must not be attached, and the plain status
        // sheet must be attached in its place.
        assertNull(page.getParentFragmentManager().findFragmentByTag("transitionBottomSheet"));
        assertNotNull(page.getParentFragmentManager().findFragmentByTag("StatusSelectionBottomSheet"));
    }
}
