package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A community topic liked and followed from its screen, opened from the help centre's home (its recent topics, a
 * widget of the replacement's app): the replacement counts the like and lists the user among the topic's followers,
 * and the screen shows the new count and the follow's new state.
 */
@RunWith(AndroidJUnit4.class)
public class HelpCentreTopicLikeFollowTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void topicFromHomeIsLikedAndFollowed() throws Exception {
        Activity home = HelpCentre.open();
        String subject = "Which driver for the office printer?";
        assertNotNull(HelpCentre.texts(home).toString(), HelpCentre.await(() -> {
            scrollDown(home.getWindow().getDecorView());
            return HelpCentre.texts(home).contains(subject) ? subject : null;
        }));
        Activity topic = HelpCentre.tap(home, subject, "zpLike");
        String follow = topic.getString(R.string.DeskPortal_Community_Options_follow);
        assertNotNull(HelpCentre.texts(topic).toString(), HelpCentre.await(() -> text(topic, "zpFollow").equals(follow) ? follow : null));
        assertEquals("0", text(topic, "zpLike"));

        HelpCentre.view(topic, "zpLike").performClick();
        assertNotNull(HelpCentre.await(() -> text(topic, "zpLike").equals("1") ? Boolean.TRUE : null));
        HelpCentre.view(topic, "zpFollow").performClick();
        String unfollow = topic.getString(R.string.DeskPortal_Community_Options_unfollow);
        assertNotNull(HelpCentre.await(() -> text(topic, "zpFollow").equals(unfollow) ? Boolean.TRUE : null));
        assertEquals(1, DeskServer.served("POST https://desk.zoho.in/portal/api/communityTopics/9411/vote 204").size());
        assertNotNull(HelpCentre.await(() -> DeskServer.served("POST https://desk.zoho.in/portal/api/communityTopics/9411/follow 204").isEmpty() ? null : Boolean.TRUE));
    }

    private static String text(Activity activity, String key) {
        return ((TextView) HelpCentre.view(activity, key)).getText().toString();
    }

    /** Scrolls each list of the screen to its end (the home's widgets come after its module cards). */
    private static void scrollDown(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null && ((RecyclerView) view).getAdapter().getItemCount() > 0) {
            ((RecyclerView) view).scrollToPosition(((RecyclerView) view).getAdapter().getItemCount() - 1);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scrollDown(((ViewGroup) view).getChildAt(i));
        }
    }
}
