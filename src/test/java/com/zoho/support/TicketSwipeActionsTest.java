package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.settings.swipeactions.SwipeActionsActivity;
import com.zoho.support.view.CustomViewActivity;
import com.zoho.swipetouchhelper.CustomItemTouchHelperCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The list's banner opens the swipe settings; the left swipe set to read/unread marks a read ticket unread and an
 * unread one read through the replacement, the row redraws, and the list read again from the server shows both. Set to
 * close and pick up, the swipes close one ticket and assign the other to the signed-in agent on the server. A
 * read/unread swipe made while a ticket is selected ends the selection. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketSwipeActionsTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void swipesMarkReadAndUnreadCloseAndPickUpTickets() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        StartProgram.settle(home);
        home.findViewById(R.id.on_boarding_open_settings).performClick();
        Intent open = Shadows.shadowOf(home).getNextStartedActivity();
        SwipeActionsActivity settings = Robolectric.buildActivity(SwipeActionsActivity.class, open).setup().get();
        // None, Read, Pick, Move, Close, Assign, More
        choose(settings, R.id.swipe_left_card, 1);

        swipe(home, "Invoice shows the wrong total", ItemTouchHelper.LEFT);
        assertEquals(1, DeskServer.served("zd/markAsUnRead 200").size());
        assertSubjectColor(home, "Invoice shows the wrong total", R.color.ticket_subject_unread);
        swipe(home, "Printer will not connect", ItemTouchHelper.LEFT);
        assertEquals(1, DeskServer.served("zd/markAsRead 200").size());
        assertSubjectColor(home, "Printer will not connect", R.color.ticket_subject_read);

        TicketReadDeleteTest.refreshList(home);
        assertSubjectColor(home, "Invoice shows the wrong total", R.color.ticket_subject_unread);
        assertSubjectColor(home, "Printer will not connect", R.color.ticket_subject_read);

        // None, Read, Pick, Move, Close, Assign, More: the right swipe closes, the left one picks the ticket up
        choose(settings, R.id.swipe_right_card, 4);
        choose(settings, R.id.swipe_left_card, 2);
        swipe(home, "Printer will not connect", ItemTouchHelper.RIGHT);
        assertEquals(TicketListScreen.snackbar(home), 1, DeskServer.served("zd/updateATicket 200").size());
        swipe(home, "Invoice shows the wrong total", ItemTouchHelper.LEFT);
        assertEquals(TicketListScreen.snackbar(home), 2, DeskServer.served("zd/updateATicket 200").size());
        TicketReadDeleteTest.refreshList(home);
        List<String> closed = OpenTicket.texts(TicketListScreen.row(home, "Printer will not connect"));
        assertTrue(closed.toString(), closed.contains("Closed"));
        TextView picked = TicketListScreen.row(home, "Invoice shows the wrong total").findViewById(R.id.agent_name);
        assertEquals("Ada Agent", picked.getText().toString());

        // Set to read/unread again, a left swipe made while a ticket is selected ends the selection.
        choose(settings, R.id.swipe_left_card, 1);
        assertNotNull(TicketListScreen.select(home, "Invoice shows the wrong total"));
        swipe(home, "Printer will not connect", ItemTouchHelper.LEFT);
        assertEquals(2, DeskServer.served("zd/markAsUnRead 200").size());
        assertNull(home.getCurrentActionMode());
    }

    /** The settings card for a side, then the action at position in its list. */
    static void choose(SwipeActionsActivity settings, int card, int position) {
        settings.findViewById(card).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView actions = settings.findViewById(R.id.swipe_actions_recycler_view);
        actions.measure(0, 0);
        actions.layout(0, 0, 1080, 1920);
        actions.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** What the list's ItemTouchHelper calls as a row's swipe starts and, once past the threshold, ends; the screen it starts, if any. */
    static Intent swipe(CustomViewActivity home, String subject, int direction) throws Exception {
        RecyclerView list = home.findViewById(R.id.tickets_list);
        RecyclerView.ViewHolder row = list.getChildViewHolder(TicketListScreen.row(home, subject));
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (!(list.getItemDecorationAt(i) instanceof ItemTouchHelper)) continue;
            ItemTouchHelper.Callback callback = ReflectionHelpers.getField(list.getItemDecorationAt(i), "mCallback");
            if (!(callback instanceof CustomItemTouchHelperCallback)) continue;
            callback.onSelectedChanged(row, ItemTouchHelper.ACTION_STATE_SWIPE);
            StartProgram.settle(home);
            callback.onSwiped(row, direction);
            return StartProgram.settle(home);
        }
        throw new AssertionError("the list has no swipe actions");
    }

    private static void assertSubjectColor(CustomViewActivity home, String subject, int color) {
        TextView text = TicketListScreen.row(home, subject).findViewById(R.id.ticket_subject);
        assertEquals(subject, ContextCompat.getColor(home, color), text.getCurrentTextColor());
    }
}
