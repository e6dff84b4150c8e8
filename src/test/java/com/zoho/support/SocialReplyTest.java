package com.zoho.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.socialmessages.SocialComposeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The social compose screen of a conversation's Twitter reply: it sends the text typed on the thread. */
@RunWith(AndroidJUnit4.class)
public class SocialReplyTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aTwitterReplyWithoutServerFailsWithTheChannelsMessage() throws Exception {
        SignedInHome.open();
        // As TicketPresenter.buildSocialIntent builds it for a thread's "reply on Twitter" row (the stored
        // conversation does not load offline, so the row can't be tapped here).
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), SocialComposeActivity.class);
        i.putExtra("portalid", "7");
        i.putExtra("caseid", "100");
        i.putExtra("channel", "TWITTER");
        i.putExtra("action", 1);
        i.putExtra("threadid", "200");
        SocialComposeActivity compose = Robolectric.buildActivity(SocialComposeActivity.class, i).setup().get();
        ((EditText) compose.findViewById(R.id.edit_text)).setText("We are on it");
        compose.findViewById(R.id.send_button).performClick();
        String failed = compose.getString(R.string.twitter_error_message);
        for (int n = 0; n < 100 && !ShadowToast.showedToast(failed); n++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ShadowToast.showedToast(failed));
        assertFalse(compose.isFinishing());
    }
}
