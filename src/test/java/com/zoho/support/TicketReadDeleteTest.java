/*
 * Marks one ticket unread and deletes another from the details screen's toolbar menu, then checks
 * the list after refreshing it. Each action is followed by a check that the server served its
 * request once. After that the test goes back and calls refreshList, which pulls the list again
 * and requires a new list read. The unread ticket's subject must then use the unread color, and
 * the deleted ticket's subject must be absent while the other remains.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The details screen's menu marks a ticket unread and deletes another; the list, read again from the server, shows both. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketReadDeleteTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aTicketMarkedUnreadListsUnreadAndADeletedOneLeavesTheList() throws Exception {
        // Opening the ticket marks it read, so the menu item's title must offer "mark as unread".
        CustomViewActivity home = (CustomViewActivity) OpenTicket.open("Invoice shows the wrong total").requireActivity();
        // the menu offers "mark as unread" for the read ticket
        Menu menu = ((Toolbar) home.findViewById(R.id.common_toolbar)).getMenu();
        assertEquals(home.getString(R.string.ticket_action_mark_as_unread), menu.findItem(R.id.read_unread).getTitle().toString());
        // The menu item's action is triggered directly, with no flags.
        menu.performIdentifierAction(R.id.read_unread, 0);
        StartProgram.settle(home);
        assertEquals(1, DeskServer.served("zd/markAsUnRead 200").size());
        home.onBackPressed();
        refreshList(home);
        TextView subject = TicketListScreen.row(home, "Invoice shows the wrong total").findViewById(R.id.ticket_subject);
        // Unread state is checked through the subject's text color, compared with the unread color
        // resource.
        assertEquals(ContextCompat.getColor(home, R.color.ticket_subject_unread), subject.getCurrentTextColor());

        TicketListScreen.row(home, "Printer will not connect").performClick();
        StartProgram.settle(home);
        ((Toolbar) home.findViewById(R.id.common_toolbar)).getMenu().performIdentifierAction(R.id.delete, 0);
        StartProgram.settle(home);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartProgram.settle(home);
        assertEquals(1, DeskServer.served("zd/moveToTrashByModule 200").size());
        home.onBackPressed();
        refreshList(home);
        // Checks both subjects, so a list that failed to load at all would not pass as a
        // successful deletion.
        assertTrue(TicketListScreen.subjects(home).contains("Invoice shows the wrong total"));
        assertFalse(TicketListScreen.subjects(home).contains("Printer will not connect"));
    }

    /** The list's pull to refresh: it reads the tickets again from the server. */
    static void refreshList(CustomViewActivity home) throws Exception {
        StartProgram.settle(home);
        // Counts list reads before the refresh, so the final assertion proves that at least one
        // new read happened.
        int reads = DeskServer.served("zd/getListOfRecords 200").size();
        View list = home.findViewById(R.id.tickets_list);
        while (!(list instanceof SwipeRefreshLayout)) list = (View) list.getParent();
        // Calls the layout's private listener field directly, the same callback a pull to refresh
        // triggers.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(list, "mListener").onRefresh();
        StartProgram.settle(home);
        assertTrue(DeskServer.served("zd/getListOfRecords 200").size() > reads);
    }
}
