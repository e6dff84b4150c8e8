package com.zoho.support;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.ai.view.GenerateContentActivity;
import com.zoho.support.ai.view.GenerativeAISummaryActivity;
import com.zoho.support.ai.view.ReplyAssistanceActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

/** The gen-AI screens that a ticket's details open: summary, content generation, reply assistance. */
@RunWith(AndroidJUnit4.class)
public class AiScreensTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theTicketsAiScreensOpen() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // The gen-AI screens' Compose content animates for ever: frames are held back.
        ShadowChoreographer.setPaused(true);
        for (Class<? extends Activity> screen : java.util.Arrays.asList(GenerativeAISummaryActivity.class,
                GenerateContentActivity.class, ReplyAssistanceActivity.class)) {
            // As the ticket details' AI actions start them.
            Intent intent = new Intent(home, screen);
            intent.putExtra("orgId", "7");
            intent.putExtra("departmentid", "8");
            intent.putExtra("entityId", "9001");
            intent.putExtra("type", "TICKET");
            intent.putExtra("format", "email");
            Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
            ShadowLooper.idleMainLooper();
            assertNotNull(opened.findViewById(R.id.compose_view));
        }
    }
}
