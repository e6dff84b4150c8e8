/*
 * Opens messaging, waits up to 30 seconds for a session to list, opens the first one and taps its
 * assignee picture. It then switches the sheet to its second tab and waits for the bots to load.
 * Only the channel department's active bot may show; the inactive bot, another department's bot
 * and another organisation's bot must not.
 */
package com.zoho.support;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.android.material.tabs.TabLayout;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A conversation's assignee sheet, bots tab: the organisation's active bots of the channel's department. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ImBotsTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theBotsTabListsTheChannelDepartmentsActiveBots() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        ImIntro.openMessaging(home, "1", "IM");
        StartProgram.settle(home);
        // Polls by wall clock, settling the home on each pass, for up to 30 seconds; when time
        // runs out the loop just ends and the later steps fail instead.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !shows(home.getWindow().getDecorView(), "Carol Customer"); ) {
            StartProgram.settle(home);
        }
        RecyclerView sessions = home.findViewById(R.id.sessionsRecyclerView);
        sessions.findViewHolderForAdapterPosition(0).itemView.performClick();
        StartProgram.settle(home);
        home.findViewById(R.id.assigneeImage).performClick();
        StartProgram.settle(home);
        // The sheet is the dialog fragment added under the tag "bottom", and its views live in the
        // dialog's own window, not in the activity's.
        DialogFragment sheet = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("bottom");
        android.view.View view = sheet.getDialog().getWindow().getDecorView();
        ((TabLayout) view.findViewById(R.id.agentAndBotTab)).getTabAt(1).select();
        StartProgram.settle(home);
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !shows(view, "Ava Answerbot"); ) {
            StartProgram.settle(home);
        }
        // The WhatsApp channel's department (8) has Ava and the inactive Ivo; Bea works in Billing, Otto for another organisation.
        assertTrue(shows(view, "Ava Answerbot"));
        // These absence checks mean something only because the loop above waited until Ava showed,
        // so the list had loaded.
        assertTrue(!shows(view, "Ivo Idlebot"));
        assertTrue(!shows(view, "Bea Billingbot"));
        assertTrue(!shows(view, "Otto Otherbot"));
    }

    /**
     * Gathers every text under the root and checks for a whole-string match, not a substring.
     */
    private static boolean shows(android.view.View root, String text) {
        List<String> texts = new ArrayList<>();
        StartProgram.collectTexts(root, texts);
        return texts.contains(text);
    }
}
