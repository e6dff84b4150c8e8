/*
 * Discards a draft reply, and clears the schedule of a scheduled reply, through each thread's
 * more-options menu and its confirmation dialog. The thread helper finds a conversation cell by
 * its summary text and climbs to its ConversationThreadViewItem. It returns null when the text is
 * not shown, so the test can assert that the draft vanished. The confirm helper opens the menu,
 * taps the item and presses the positive button of the latest dialog, settling after each step. A
 * pull-to-refresh at the end rereads the conversation from the server.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.details.ConversationThreadViewItem;
import com.zoho.support.module.tickets.details.TicketDetailsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** A draft's menu discards it, and a scheduled reply's menu clears its schedule; the conversation read again shows both. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketDraftDiscardJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    private static ConversationThreadViewItem thread(Activity home, String summary) {
        View cell = OpenTicket.find(home.getWindow().getDecorView(), summary);
        // Null here lets the caller assert absence; the climb below assumes the text sits inside a
        // thread cell.
        if (cell == null) return null;
        while (!(cell instanceof ConversationThreadViewItem)) cell = (View) cell.getParent();
        return (ConversationThreadViewItem) cell;
    }

    /** Taps the thread's menu item, then the confirmation's positive button. */
    private static void confirm(Activity home, ConversationThreadViewItem thread, int item) throws Exception {
        thread.moreOptionsView.performClick();
        StartProgram.settle(home);
        OpenTicket.popupItem(item);
        // Settling after the popup item lets the confirmation dialog appear before getLatestDialog
        // is called.
        StartProgram.settle(home);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartProgram.settle(home);
    }

    @Test
    public void aDraftIsDiscardedAndAScheduledReplysScheduleCleared() throws Exception {
        TicketDetailsFragment ticket = OpenTicket.open("Invoice shows the wrong total");
        Activity home = ticket.requireActivity();
        ConversationThreadViewItem draft = thread(home, "Draft: we will credit the extra tax.");
        // The shown texts are the message when the draft is missing or not marked as a draft.
        assertTrue(OpenTicket.texts(home).toString(), draft != null && draft.isDraft());
        confirm(home, draft, R.id.conversation_discard_draft);
        assertEquals(DeskServer.served("zd/").toString(), 1, DeskServer.served("zd/discardDraftReply 200").size());
        // After the discard and the reload, the draft's summary must no longer be found anywhere
        // in the window.
        assertNull(OpenTicket.texts(home).toString(), thread(home, "Draft: we will credit the extra tax."));

        ConversationThreadViewItem scheduled = thread(home, "Your corrected invoice follows tomorrow.");
        assertTrue(scheduled.isScheduledReply() && scheduled.isScheduleReplyActive());
        confirm(home, scheduled, R.id.discard_schedule);
        // Clearing a schedule goes through one scheduleReply request rather than a discard, with
        // the whole zd/ list as the message on a wrong count.
        assertEquals(DeskServer.served("zd/").toString(), 1, DeskServer.served("zd/scheduleReply 200").size());
        // pulled to refresh, the conversation read again from the server: still a draft, with no schedule
        SwipeRefreshLayout swipe = ReflectionHelpers.getField(ticket, "swipeRefresh");
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        StartProgram.settle(home);
        // The cell is looked up again after the refresh, so the assertions read the cell built
        // from the reread conversation.
        ConversationThreadViewItem cleared = thread(home, "Your corrected invoice follows tomorrow.");
        assertTrue(cleared.isDraft());
        assertFalse(cleared.isScheduleReplyActive());
    }
}
