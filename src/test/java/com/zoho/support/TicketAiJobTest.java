package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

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

/** The details screen's AI actions: the ticket's summary and a suggested reply, made by the replacement from the ticket's threads. */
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
    public void theDetailsAiActionsShowTheTicketsSummaryAndASuggestedReply() throws Exception {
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

        menu.performIdentifierAction(R.id.zia_summary, 0);
        shows(home, GenerativeAISummaryActivity.class, "Printer will not connect. The printer drops off the network every hour.");
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/ziagpt/tickets/summary 200").size());

        menu.performIdentifierAction(R.id.zia_reply_assistance, 0);
        shows(home, ReplyAssistanceActivity.class, "Hello Carol, about \"Printer will not connect\": The printer drops off the network every hour.");
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/ziagpt/bot/answer 200").size());
    }

    /** The screen that the action started, once its text has been typed out. */
    private static void shows(Activity home, Class<? extends Activity> screen, String text) throws Exception {
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(screen, next).setup().get();
        for (int i = 0; i < 20 && ComposeTexts.node(opened.getWindow().getDecorView(), text) == null; i++) StartProgram.settle(opened);
        assertNotNull(OpenTicket.texts(opened.getWindow().getDecorView()).toString(), ComposeTexts.node(opened.getWindow().getDecorView(), text));
    }
}
