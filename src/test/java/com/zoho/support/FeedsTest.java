/*
 * Walks the Feeds module on one home activity. It checks seeded feeds, opens a ticket's feed into
 * ticket details and comes back, and adds a status, first empty and then written. It then reloads
 * the list, opens the newest feed's details and comments on it. The list and fragment references
 * taken at the start are reused after the back press, so the same FeedsFragment must survive it.
 * Later screens are found each time by fragment tag.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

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

import app.feeds.FeedsFragment;

/** Feeds from the home screen: the department's feeds, a ticket's feed, a new status, a feed's details and a comment. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class FeedsTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void feedsListAddAStatusAndCommentOnAFeed() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        home.onModuleSelected("Feeds", "1", "Feeds", "Feeds");
        StartProgram.settle(home);
        // The seed's feeds of department 8, newest first: Bob's status with Ada's comment, then ticket 101's.
        assertTrue(shows(home, "Back from the printer vendor's training"));
        assertTrue(shows(home, "Welcome back"));
        FeedsFragment feeds = (FeedsFragment) home.getSupportFragmentManager().findFragmentByTag("Feeds");
        RecyclerView list = feeds.requireView().findViewById(R.id.feeds_list);
        // Position 1, the second row in the seeded order, opens ticket details on home.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        StartProgram.settle(home);
        // instanceof also fails when no fragment has that tag.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("TicketDetailsPagerFragment_Tag") instanceof TicketDetailsFragment2);
        home.onBackPressed();
        StartProgram.settle(home);

        // A new status: sent empty, the form refuses it with its own message.
        feeds.requireView().findViewById(R.id.feed_add_status_fab).performClick();
        StartProgram.settle(home);
        Fragment status = home.getSupportFragmentManager().findFragmentByTag("feeds_add_status");
        Toolbar bar = status.requireView().findViewById(R.id.common_toolbar);
        // Sends through the toolbar's menu item directly, with no drawn menu needed.
        bar.getMenu().performIdentifierAction(R.id.send_comment, 0);
        StartProgram.settle(home);
        // The refusal is seen as the message among the window's texts, and nothing is posted.
        assertTrue(shows(home, home.getString(R.string.feeds_enter_status_to_add)));
        ((TextView) status.requireView().findViewById(R.id.comment_edit_text)).setText("Printers are back online");
        bar.getMenu().performIdentifierAction(R.id.send_comment, 0);
        StartProgram.settle(home);
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/feed/userStatus 200").size());
        // Back on the list, a refresh reads it from the server.
        feeds.reloadFeeds();
        StartProgram.settle(home);
        assertTrue(shows(home, "Printers are back online"));

        // Its details, then a comment from there.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // After the reload, position 0 is the newest feed, the status just added.
        StartProgram.settle(home);
        Fragment details = home.getSupportFragmentManager().findFragmentByTag("feeds_comments");
        details.requireView().findViewById(R.id.add_comment_layout).performClick();
        StartProgram.settle(home);
        Fragment comment = home.getSupportFragmentManager().findFragmentByTag("feeds_add_comment");
        ((TextView) comment.requireView().findViewById(R.id.edit_text)).setText("Thanks, all printing again");
        ((Toolbar) comment.requireView().findViewById(R.id.common_toolbar)).getMenu().performIdentifierAction(R.id.send_comment, 0);
        StartProgram.settle(home);
        // Exactly one comment POST answered 200.
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/feed/comments 200").size());
        assertTrue(shows(home, "Thanks, all printing again"));
    }

    /**
     * Gathers every text under home's window and checks for an exact match, so a partial text
     * returns false.
     */
    private static boolean shows(CustomViewActivity home, String text) {
        List<String> texts = new ArrayList<>();
        StartProgram.collectTexts(home.getWindow().getDecorView(), texts);
        return texts.contains(text);
    }
}
