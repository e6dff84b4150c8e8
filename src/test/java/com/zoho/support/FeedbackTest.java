package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.settings.feedback.FeedbackActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Settings' feedback: an empty one stays in the form, unsent; a written one is sent, kept by the replacement, and the form says so and closes. */
@RunWith(AndroidJUnit4.class)
public class FeedbackTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void feedbackWrittenInSettingsIsSentAndAnEmptyOneIsNot() throws Exception {
        // Compose content that animates for ever: frames are held back (so the toolbar builds no menu: its send is
        // tapped as the activity's menu item).
        ShadowChoreographer.setPaused(true);
        FeedbackActivity feedback = SignedInHome.openFromSettings(R.id.settings_feedback_layout, FeedbackActivity.class);
        EditText text = feedback.findViewById(R.id.feedback_text);

        text.setText("   ");
        Shadows.shadowOf(feedback).clickMenuItem(R.id.feedback_attach_send);
        // the form keeps it: nothing is sent
        ShadowLooper.idleMainLooper();
        assertFalse(feedback.isFinishing());
        assertEquals(0, DeskServer.served("/v2/submitfeedback").size());

        text.setText("The ticket list could show the due time");
        Shadows.shadowOf(feedback).clickMenuItem(R.id.feedback_attach_send);
        StartProgram.settle(feedback);
        assertEquals(1, DeskServer.served("POST https://mproxy2.dc-global.example/v2/submitfeedback 200").size());
        assertEquals(feedback.getString(R.string.feedback_send_success), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }
}
