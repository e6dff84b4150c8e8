/*
 * Replies on a ticket's Twitter thread. The ticket is opened by subject, its thread views are
 * found by walking the view tree, and the reply item of that thread's menu opens the compose
 * screen. An empty send must leave the screen open with the channel's error toast. A real send
 * finishes the screen. Its result is then handed back to the home activity, whose refreshed
 * conversation must contain the reply text.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.details.ConversationThreadViewItem;
import com.zoho.support.module.tickets.details.TicketDetailsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A reply on a ticket's Twitter thread, from the thread's menu through the social compose screen. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class SocialReplyJobTest {

    @After
    public void signOut() {
        // Clears the process-wide signed-in user so the next test starts signed out.
        SignedInHome.signOut();
    }

    /**
     * Depth-first walk that checks the view itself before its children and appends to found,
     * returning it so callers can loop over the result directly.
     */
    private static List<ConversationThreadViewItem> threads(View view, List<ConversationThreadViewItem> found) {
        if (view instanceof ConversationThreadViewItem) found.add((ConversationThreadViewItem) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) threads(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /**
     * Each send settles until the compose screen starts something or everything quiets down, so
     * the server's answer has arrived before the checks.
     */
    private static void send(Activity compose, String text) throws Exception {
        ((EditText) compose.findViewById(R.id.edit_text)).setText(text);
        compose.findViewById(R.id.send_button).performClick();
        StartProgram.settle(compose);
    }

    @Test
    public void aTwitterReplyGoesOutOnTheThreadAndShowsInTheConversation() throws Exception {
        TicketDetailsFragment ticket = OpenTicket.open("Invoice shows the wrong total");
        Activity home = ticket.requireActivity();
        ConversationThreadViewItem tweet = null;
        for (ConversationThreadViewItem t : threads(ticket.requireView(), new ArrayList<>())) {
            // Keeps the last Twitter thread found; with none, tweet stays null and the click below
            // fails.
            if ("TWITTER".equals(t.getChannel())) tweet = t;
        }
        tweet.moreOptionsView.performClick();
        // Settling lets the thread's popup menu show before popupItem picks from it.
        StartProgram.settle(home);
        OpenTicket.popupItem(R.id.conversation_twitter_reply);
        // The started intent is kept so the compose result can be matched to it later.
        Intent started = StartProgram.settle(home);
        ActivityController<? extends Activity> compose = StartProgram.launch(started);

        // an empty reply is refused by the server: the screen stays with the channel's message
        send(compose.get(), "");
        assertEquals(compose.get().getString(R.string.twitter_error_message), ShadowToast.getTextOfLatestToast());
        assertFalse(compose.get().isFinishing());

        send(compose.get(), "@dan_doe We have corrected the total");
        // both sends reached the server, which kept only the reply with content
        assertEquals(2, DeskServer.served("zd/createAThread 200").size());
        assertTrue(compose.get().isFinishing());
        // Robolectric does not hand a finished activity's result back by itself, so it is
        // delivered here against the same started intent.
        Shadows.shadowOf(home).receiveResult(started, Shadows.shadowOf(compose.get()).getResultCode(),
                Shadows.shadowOf(compose.get()).getResultIntent());
        StartProgram.settle(home);
        List<String> replies = new ArrayList<>();
        // The tree is walked again after the refresh, since thread views may have been rebuilt.
        for (ConversationThreadViewItem t : threads(ticket.requireView(), new ArrayList<>())) replies.add(t.getContent());
        assertTrue(replies.toString(), replies.toString().contains("We have corrected the total"));
    }
}
