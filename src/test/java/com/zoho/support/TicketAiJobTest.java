package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.ai.view.GenerateContentActivity;
import com.zoho.support.ai.view.GenerativeAISummaryActivity;
import com.zoho.support.ai.view.ReplyAssistanceActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** The details screen's AI actions: the ticket's summary (and its translation) and a suggested reply, made by the replacement from the ticket's threads, and a draft from a prompt. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketAiJobTest {

    private final WorkersTest work = new WorkersTest();

    @Before
    public void ownWorkManager() {
        work.ownWorkManager();
    }

    @After
    public void tearDown() throws Exception {
        work.tearDown();
        SignedInHome.signOut();
    }

    @Test
    public void theDetailsAiActionsShowTheTicketsSummaryASuggestedReplyAndADraft() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // The sign-in queued the download of the organisation's AI configuration; it runs once the network is there.
        Application app = ApplicationProvider.getApplicationContext();
        WorkersTest.run(app, WorkersTest.queued(app, "AIConfiguration7"));
        OpenTicket.open(home, "Printer will not connect");
        // The AI screens' Compose content animates for ever: frames run only as the clock goes on.
        ShadowChoreographer.setPaused(true);
        Menu menu = ((Toolbar) home.findViewById(R.id.common_toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.zia_summary).isVisible());
        assertTrue(menu.findItem(R.id.zia_reply_assistance).isVisible());
        assertTrue(menu.findItem(R.id.zia_generate_content).isVisible());

        menu.performIdentifierAction(R.id.zia_summary, 0);
        Activity summary = opened(home, GenerativeAISummaryActivity.class);
        shows(summary, "Printer will not connect. The printer drops off the network every hour.");
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/ziagpt/tickets/summary 200").size());
        // translated into a language of the organisation's summary languages
        KnowledgeBase.choose(summary, home.getString(R.string.translate));
        shows(summary, "French");
        KnowledgeBase.choose(summary, "French");
        shows(summary, "[fr] Printer will not connect. The printer drops off the network every hour.");
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/ziagpt/assistance 200").size());

        menu.performIdentifierAction(R.id.zia_reply_assistance, 0);
        shows(opened(home, ReplyAssistanceActivity.class), "Hello Carol, about \"Printer will not connect\": The printer drops off the network every hour.");
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/ziagpt/bot/answer 200").size());

        // The writing assistant drafts from the agent's prompt.
        menu.performIdentifierAction(R.id.zia_generate_content, 0);
        Activity generate = opened(home, GenerateContentActivity.class);
        shows(generate, home.getString(R.string.generate));
        KnowledgeBase.type(generate, "a note that the printer is fixed");
        StartProgram.settle(generate);
        KnowledgeBase.choose(generate, home.getString(R.string.generate));
        shows(generate, "Hello,\n\nA note that the printer is fixed.\n\nRegards,\nAda Agent");
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/ziagpt/tickets/answer 200").size());
    }

    /** The screen that the action started. */
    private static Activity opened(Activity home, Class<? extends Activity> screen) {
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Lets the screen run until it shows text (typed out as it animates). */
    private static void shows(Activity screen, String text) throws Exception {
        View view = screen.getWindow().getDecorView();
        for (int i = 0; i < 20 && ComposeTexts.node(view, text) == null; i++) {
            StartProgram.settle(screen);
            // Robolectric lays out no window: a new destination's scaffold composes its slots as it is laid out.
            for (ViewRootForTest root : KnowledgeBase.composeRoots()) root.measureAndLayoutForTest();
        }
        assertNotNull(OpenTicket.texts(view).toString(), ComposeTexts.node(view, text));
    }
}
