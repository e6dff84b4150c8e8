/*
 * Pins one thread of a ticket for the agent from its menu, then unpins it, checking the requests
 * the server saw and the pinned bar and screen at each step. threads collects every thread cell
 * under a view, and pinAction uses it to find the thread with id 9101, work through its menu and
 * the pin dialog, and return the dialog's texts. The test calls pinAction twice: first with the
 * "pin for me" option, then with null once the ticket has been reopened. Between the two calls,
 * the pinned bar's tap starts the pinned screen, which is launched and then finished.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.details.ConversationThreadViewItem;
import com.zoho.support.module.tickets.details.TicketDetailsFragment;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A thread pinned for the agent from its menu shows in the pinned bar and the pinned screen; unpinned, the bar goes. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketPinThreadJobTest {

    /**
     * JUnit runs this after every test, including failed ones, so each test signs out whatever its
     * outcome.
     */
    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    /**
     * Depth-first walk: the view itself is added first if it is a thread cell, then each child in
     * index order, so found holds cells in layout order, including any nested inside another cell.
     */
    private static void threads(View view, List<ConversationThreadViewItem> found) {
        if (view instanceof ConversationThreadViewItem) found.add((ConversationThreadViewItem) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) threads(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** The thread's menu item Pin (Unpin once pinned), then the dialog that it opens: option (if any), then its button; returns the dialog's texts. */
    private static List<String> pinAction(TicketDetailsFragment page, String option) throws Exception {
        Activity home = page.requireActivity();
        List<ConversationThreadViewItem> items = new ArrayList<>();
        threads(page.requireView(), items);
        ConversationThreadViewItem cell = null;
        for (ConversationThreadViewItem t : items) {
            // Keeps the first cell for thread 9101 that is not the pinned-view copy; if none
            // matches, cell stays null and the click below throws NullPointerException.
            if ("9101".equals(t.getThreadId()) && !t.isPinnedView() && cell == null) cell = t;
        }
        cell.moreOptionsView.performClick();
        StartProgram.settle(home);
        OpenTicket.popupItem(R.id.conversation_pin);
        StartProgram.settle(home);
        // The dialog is reached through the fragment's child fragment manager under the tag
        // PIN_ALERT_TAG; if no such fragment exists the cast or getDialog call fails.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) page.getChildFragmentManager().findFragmentByTag("PIN_ALERT_TAG")).getDialog();
        if (option != null) {
            View row = OpenTicket.find(dialog.getWindow().getDecorView(), option);
            // A missing option fails with the dialog's visible texts as the message, so the
            // failure shows what was offered instead.
            if (row == null) throw new AssertionError(OpenTicket.texts(dialog.getWindow().getDecorView()).toString());
            while (!row.hasOnClickListeners()) row = (View) row.getParent();
            row.performClick();
        }
        // Texts are read while the dialog still shows, before the positive button confirms the
        // action.
        List<String> shown = OpenTicket.texts(dialog.getWindow().getDecorView());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartProgram.settle(home);
        return shown;
    }

    @Test
    public void aThreadPinnedForTheAgentShowsInThePinnedBarUntilUnpinned() throws Exception {
        TicketDetailsFragment page = OpenTicket.open("Printer will not connect");
        Activity home = page.requireActivity();
        // The pinned bar's text for a count of 1, built from the same string resources, so the
        // check does not depend on the locale's wording.
        String onePinned = page.getString(R.string.common_pinned_items, page.getString(R.string.common_items), 1);
        assertFalse(OpenTicket.texts(page.requireView()).contains(onePinned));

        pinAction(page, page.getString(R.string.common_pin_me_option));
        // Exactly one successful pin request is required; the failure message lists every zd/
        // request the server saw.
        assertEquals(DeskServer.served("zd/").toString(), 1, DeskServer.served("zd/pinItem 200").size());
        assertTrue(OpenTicket.texts(page.requireView()).toString(), OpenTicket.texts(page.requireView()).contains(onePinned));
        // the pinned bar opens the pinned screen, which reads the ticket's pins from the server
        page.requireView().findViewById(R.id.list_progress).performClick();
        // settle returns the Intent that the bar's tap started; launch builds that screen so its
        // content can be read.
        Activity pinned = StartProgram.launch(StartProgram.settle(home)).get();
        StartProgram.settle(pinned);
        List<String> texts = OpenTicket.texts(pinned);
        assertTrue(texts.toString(), texts.contains("The printer drops off the network every hour.")
                && texts.contains(page.getString(R.string.common_pinned_by, "Ada Agent")));
        pinned.finish();

        // the ticket opened again from the list reads its pins from the server: the thread's menu now unpins it
        home.onBackPressed();
        StartProgram.settle(home);
        page = OpenTicket.open((CustomViewActivity) home, "Printer will not connect");
        // With null, no option is tapped; the unpin dialog is only confirmed.
        List<String> unpin = pinAction(page, null);
        assertTrue(unpin.toString(), unpin.contains(page.getString(R.string.common_unpin)));
        assertEquals(DeskServer.served("zd/").toString(), 1, DeskServer.served("zd/unpinItems 200").size());
        // After the unpin the one-pin bar text must be gone from the details.
        assertFalse(OpenTicket.texts(page.requireView()).toString(), OpenTicket.texts(page.requireView()).contains(onePinned));
    }
}
