/*
 * Reaches ticket 9001's parent-child screen through parentChildScreen, which the associate test
 * also uses. That method opens the ticket from the home list, scrolls its related lists to the
 * end, taps the Parent - Child tab and returns the intent the tap started. The test launches that
 * intent and expects a relatedListData GET and the child's subject. It then taps dissociate and
 * confirms it, expecting a PATCH of ticket 9003 and the no-tickets text. Launching the same intent
 * again must add exactly one relatedListData read and no longer show the child.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.details.TicketDetailsFragment;
import com.zoho.support.tickets.view.ParentChildTicketActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.ticket.timeline.RelatedListAdapter;

/** A parent ticket's details open its parent-child list, which the server's store fills with its child; the child
 * dissociated there has no parent on the server, and the emptied list says so. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ParentChildJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aParentsChildIsListedAndDissociated() throws Exception {
        Intent open = parentChildScreen();
        Activity screen = StartProgram.launch(open).get();
        StartProgram.settle(screen);
        assertFalse(DeskServer.served("GET https://desk.dc-global.example/api/v1/relatedListData 200").isEmpty());
        assertTrue(OpenTicket.texts(screen).toString(), OpenTicket.texts(screen).toString().contains("Password reset link expired"));

        // The first click on the dissociate text opens a confirmation dialog; the click two lines
        // down, on the same string inside that latest dialog's window, confirms it.
        ComposeTexts.click(screen.getWindow().getDecorView(), screen.getString(R.string.common_dissociate));
        StartProgram.settle(screen);
        ComposeTexts.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.common_dissociate));
        StartProgram.settle(screen);
        assertFalse(DeskServer.served("PATCH https://desk.dc-global.example/api/v1/tickets/9003 200").isEmpty());
        assertTrue(OpenTicket.texts(screen).toString(), OpenTicket.texts(screen).contains(screen.getString(R.string.common_no_tickets)));

        // the parent's list read again from the server has no child left
        int reads = DeskServer.served("api/v1/relatedListData").size();
        // The read count was taken just before this relaunch, so the next assertion sees only the
        // new screen's request.
        Activity again = StartProgram.launch(open).get();
        StartProgram.settle(again);
        assertEquals(reads + 1, DeskServer.served("api/v1/relatedListData").size());
        assertFalse(OpenTicket.texts(again).toString(), OpenTicket.texts(again).toString().contains("Password reset link expired"));
    }

    /** Seed ticket 9001 opened from the list, then its details' Parent - Child tab: the screen that it starts. */
    static Intent parentChildScreen() throws Exception {
        TicketDetailsFragment ticket = OpenTicket.open("Printer will not connect");
        Activity details = ticket.requireActivity();
        RecyclerView lists = relatedLists(ticket.requireView());
        assertNotNull(OpenTicket.texts(details).toString(), lists);
        // The tab sits at the end of the related lists, and a RecyclerView creates rows only for
        // the visible range, so it scrolls to the last position and settles before searching for
        // the tab text.
        lists.scrollToPosition(lists.getAdapter().getItemCount() - 1);
        StartProgram.settle(details);
        View tab = OpenTicket.find(lists, details.getString(R.string.common_parent_child));
        assertNotNull(OpenTicket.texts(lists).toString(), tab);
        while (tab.getParent() != lists) tab = (View) tab.getParent();
        tab.performClick();
        // settle's return value is taken as the intent the tap started, and the assertion checks
        // that it targets ParentChildTicketActivity before it is handed to the tests.
        Intent open = StartProgram.settle(details);
        assertEquals(ParentChildTicketActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    private static RecyclerView relatedLists(View view) {
        // Depth-first search for the first RecyclerView whose adapter is a RelatedListAdapter; it
        // returns null when there is none, which the caller's assertNotNull reports along with the
        // shown texts.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof RelatedListAdapter) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = relatedLists(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
