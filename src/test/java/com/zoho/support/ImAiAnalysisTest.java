package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.im.sdk.ui.conversation.IMUIAIAnalysisActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A conversation's AI analysis item opens the analysis of the session: its summary, a suggested reply and the end user's tone, made by the replacement from the session's messages. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ImAiAnalysisTest {

    private final WorkersTest work = new WorkersTest();

    @Before
    public void ownWorkManager() {
        work.ownWorkManager();
    }

    @After
    public void tearDown() throws Exception {
        work.tearDown();
    }

    @Test
    public void theConversationsAiAnalysisShowsTheSessionsSummaryAndReply() throws Exception {
        SignedInHome.open();
        // The sign-in queued the download of the organisation's AI configuration; it runs once the network is there.
        Application app = ApplicationProvider.getApplicationContext();
        WorkersTest.run(app, WorkersTest.queued(app, "AIConfiguration7"));
        assertEquals(1, DeskServer.served("/api/v1/ziagpt/configuration 200").size());
        // The agent opens the app again: its home screen reads the stored configuration.
        CustomViewActivity home = (CustomViewActivity) StartProgram.run(R.id.btn_sign_in, null);
        ImIntro.openMessaging(home, "1", "IM");
        StartProgram.settle(home);
        for (int i = 0; i < 20 && DeskServer.served("sessionsWithLastMessages").isEmpty(); i++) StartProgram.settle(home);
        ((RecyclerView) home.findViewById(R.id.sessionsRecyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        StartProgram.settle(home);

        // The conversation's menu offers the AI analysis (the organisation's AI configuration has it on).
        home.findViewById(R.id.moreOptionsItem).performClick();
        StartProgram.settle(home);
        RecyclerView options = (RecyclerView) Shadows.shadowOf(home.getApplication()).getLatestPopupWindow().getContentView();
        options.measure(0, 0);
        options.layout(0, 0, 1080, 1920);
        View analysisRow = null;
        for (int i = 0; i < options.getChildCount(); i++) {
            View row = options.getChildAt(i);
            if (home.getString(R.string.chat_ai).contentEquals(((TextView) row.findViewById(R.id.menuTitle)).getText())) analysisRow = row;
        }
        assertNotNull(analysisRow);
        analysisRow.performClick();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(IMUIAIAnalysisActivity.class.getName(), next.getComponent().getClassName());
        IMUIAIAnalysisActivity analysis = Robolectric.buildActivity(IMUIAIAnalysisActivity.class, next).setup().get();
        String summary = "Carol Customer: Hi, my printer is offline again. Ada Agent: Let me check the queue for you. "
                + "Carol Customer: Thanks, I will wait.";
        for (int i = 0; i < 20 && !shows(analysis, summary); i++) StartProgram.settle(analysis);
        assertTrue(shows(analysis, summary));
        assertTrue(shows(analysis, "Hello Carol, about \"Thanks, I will wait\""));
        // the end user's tone over the same messages
        String tone = "Negative: negative words offline, again; positive words thanks.";
        KnowledgeBase.waitFor(() -> shows(analysis, tone));
        assertTrue(shows(analysis, tone));
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/ziagpt/im/session/summary 200").size());
    }

    private static boolean shows(android.app.Activity screen, String text) {
        List<String> texts = new ArrayList<>();
        StartProgram.collectTexts(screen.getWindow().getDecorView(), texts);
        return texts.contains(text);
    }
}
