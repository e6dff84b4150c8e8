package com.zoho.support;

import static org.junit.Assert.assertNotNull;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.settings.feedback.FeedbackActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowChoreographer;

/** Settings' feedback row opens the feedback form. */
@RunWith(AndroidJUnit4.class)
public class FeedbackTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theFeedbackRowOpensTheFeedbackForm() throws Exception {
        // Compose content that animates for ever: frames are held back.
        ShadowChoreographer.setPaused(true);
        FeedbackActivity feedback = SignedInHome.openFromSettings(R.id.settings_feedback_layout, FeedbackActivity.class);
        assertNotNull(feedback.getSupportFragmentManager().findFragmentById(R.id.feedback_container_layout));
    }
}
