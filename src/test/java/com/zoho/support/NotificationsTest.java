package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.details.TicketDetailsFragment2;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.feeds.FeedDetailsFragment;

/** The notifications from the home screen's toolbar: the list with its repeats, and what a tap on a row opens. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class NotificationsTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void notificationsListAndOpenTheirRecords() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        ((Toolbar) home.findViewById(R.id.common_toolbar)).getMenu().findItem(R.id.notification).getActionView().performClick();
        StartProgram.settle(home);
        // Newest first: ticket 101's two (one shown, one more), a task's, a comment on Bob's status; opening the list
        // tells the server they are seen.
        assertTrue(shows(home, home.getString(R.string.feed_title_task_pickedup, home.getString(R.string.common_task), "Bob Baker", "")));
        assertTrue(DeskServer.served("POST https://mproxy2.dc-global.example/zd/resetBadgeCount 200").size() == 1);
        RecyclerView list = home.getSupportFragmentManager().findFragmentByTag("notification_fragment").requireView()
                .findViewById(R.id.notification_list);
        assertEquals(3, list.getAdapter().getItemCount());
        View ticketRow = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, ticketRow.findViewById(R.id.more_activities).getVisibility());
        assertEquals(View.VISIBLE, ticketRow.findViewById(R.id.is_new).getVisibility());

        // The ticket's row opens the ticket; back on the list, the rows are no longer new.
        ticketRow.performClick();
        StartProgram.settle(home);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("TicketDetailsPagerFragment_Tag") instanceof TicketDetailsFragment2);
        home.onBackPressed();
        StartProgram.settle(home);
        list = home.getSupportFragmentManager().findFragmentByTag("notification_fragment").requireView()
                .findViewById(R.id.notification_list);
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.is_new).getVisibility());

        // The status comment's row opens that feed's details, read from the server, with its add-comment row.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        StartProgram.settle(home);
        Fragment details = home.getSupportFragmentManager().findFragmentByTag("feeds_comments");
        assertTrue(details instanceof FeedDetailsFragment);
        assertTrue(details.requireView().findViewById(R.id.add_comment_layout).isShown());
        assertTrue(shows(home, "Back from the printer vendor's training"));
    }

    private static boolean shows(CustomViewActivity home, String text) {
        List<String> texts = new ArrayList<>();
        StartProgram.collectTexts(home.getWindow().getDecorView(), texts);
        return texts.contains(text);
    }
}
