/*
 * Exercises the IM sessions list and a conversation end to end in one test. It checks the list's
 * rows after the sessions request, the Mine filter from the views sheet, and the opening of the
 * first session, which marks it read. It then sends a typed text and opens the conversation's info
 * screen from its overflow popup. Server effects are checked by counting served requests, and
 * screen content by exact matches among the texts of the window's views.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.im.sdk.ui.chatinfo.ChatInfoActivity;
import com.zoho.im.sdk.ui.sessions.SessionsFragment;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Instant messages from the home screen: the sessions of the department's channels, a conversation, a text sent, its info. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ImSessionsTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void sessionsConversationAndASentText() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        ImIntro.openMessaging(home, "1", "IM");
        StartProgram.settle(home);
        // The list asks the IM service once the module's screen is up (slow on a busy machine).
        for (int i = 0; i < 20 && DeskServer.served("sessionsWithLastMessages").isEmpty(); i++) StartProgram.settle(home);
        // The WhatsApp channel's sessions, latest first, with their last messages.
        assertTrue(shows(home, "Carol Customer"));
        // This session's last message is the one that the Mine filter below must hide.
        assertTrue(shows(home, "Can I change my invoice address?"));
        // The views sheet's Mine: only the sessions assigned to the agent, as the server picks them.
        SessionsFragment list = (SessionsFragment) home.getSupportFragmentManager().findFragmentByTag("sessionsFragment");
        list.requireView().findViewById(R.id.viewsContainer).performClick();
        StartProgram.settle(home);
        DialogFragment views = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("bottom");
        ((RecyclerView) views.requireView().findViewById(R.id.assigneeFilterRecyclerView)).findViewHolderForAdapterPosition(1)
                .itemView.performClick();
        StartProgram.settle(home);
        assertEquals("Mine", list.getToolbarTitle());
        assertFalse(shows(home, "Can I change my invoice address?"));

        RecyclerView sessions = home.findViewById(R.id.sessionsRecyclerView);
        // After filtering, row 0 is the session whose conversation shows the printer message.
        sessions.findViewHolderForAdapterPosition(0).itemView.performClick();
        StartProgram.settle(home);
        assertTrue(shows(home, "Hi, my printer is offline again"));
        // Opening the session sends exactly one markAsRead request for session 8801.
        assertEquals(1, DeskServer.served("PUT https://im.dc-global.example/api/v1/sessions/8801/markAsRead 200").size());

        Fragment messages = home.getSupportFragmentManager().findFragmentByTag("messageFragment");
        ((TextView) messages.requireView().findViewById(R.id.textInputLayout)).setText("Your printer is back online");
        messages.requireView().findViewById(R.id.sendButton).performClick();
        StartProgram.settle(home);
        // Sending makes one POST to the session's messages endpoint, and the sent text then
        // appears in the conversation.
        assertEquals(1, DeskServer.served("POST https://im.dc-global.example/api/v1/sessions/8801/messages 200").size());
        assertTrue(shows(home, "Your printer is back online"));

        // The conversation's menu: its info screen.
        home.findViewById(R.id.moreOptionsItem).performClick();
        StartProgram.settle(home);
        // The overflow menu is a popup of rows, laid out at a fixed size so its rows exist before
        // the title scan.
        RecyclerView options = (RecyclerView) Shadows.shadowOf(home.getApplication()).getLatestPopupWindow().getContentView();
        options.measure(0, 0);
        options.layout(0, 0, 1080, 1920);
        for (int i = 0; i < options.getChildCount(); i++) {
            View row = options.getChildAt(i);
            // Only the row titled with the info string is clicked, and that click starts the chat
            // info activity.
            if (home.getString(R.string.info).contentEquals(((TextView) row.findViewById(R.id.menuTitle)).getText())) row.performClick();
        }
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        // The info screen is built from the started intent, then settled so its data from the
        // server arrives.
        ChatInfoActivity info = Robolectric.buildActivity(ChatInfoActivity.class, next).setup().get();
        StartProgram.settle(info);
        List<String> texts = new ArrayList<>();
        StartProgram.collectTexts(info.getWindow().getDecorView(), texts);
        // The session's end user, read from the server.
        assertTrue(texts.contains("Carol Customer"));
        assertTrue(texts.contains("+15550300"));
    }

    /**
     * Returns true only for an exact whole-text match among the texts collected from the home
     * window.
     */
    private static boolean shows(CustomViewActivity home, String text) {
        List<String> texts = new ArrayList<>();
        StartProgram.collectTexts(home.getWindow().getDecorView(), texts);
        return texts.contains(text);
    }
}
