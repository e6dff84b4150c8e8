package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A community topic liked and followed from its screen, opened from the help centre's community (its Topics tab): the
 * replacement counts the like and lists the user among the topic's followers; the topic read again shows both.
 */
@RunWith(AndroidJUnit4.class)
public class HelpCentreTopicLikeFollowTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void topicFromCommunityIsLikedAndFollowed() throws Exception {
        Activity home = HelpCentre.open();
        Activity topic = openTopic(home);
        String follow = topic.getString(R.string.DeskPortal_Community_Options_follow);
        String unfollow = topic.getString(R.string.DeskPortal_Community_Options_unfollow);
        assertNotNull(HelpCentre.texts(topic).toString(), HelpCentre.await(() -> text(topic, "zpFollow").equals(follow) ? follow : null));
        assertEquals("0", text(topic, "zpLike"));

        HelpCentre.view(topic, "zpLike").performClick();
        assertNotNull(HelpCentre.await(() -> text(topic, "zpLike").equals("1") ? Boolean.TRUE : null));
        HelpCentre.view(topic, "zpFollow").performClick();
        assertNotNull(HelpCentre.await(() -> text(topic, "zpFollow").equals(unfollow) ? Boolean.TRUE : null));
        assertEquals(1, DeskServer.served("POST https://desk.zoho.in/portal/api/communityTopics/9411/vote 204").size());
        assertNotNull(HelpCentre.await(() -> DeskServer.served("POST https://desk.zoho.in/portal/api/communityTopics/9411/follow 204").isEmpty() ? null : Boolean.TRUE));

        // Back (to the community's topics) and the topic opened again: the replacement's topic shows the like and the follow.
        ((ComponentActivity) topic).getOnBackPressedDispatcher().onBackPressed();
        assertNotNull(HelpCentre.await(() -> HelpCentre.view(topic, "zpLike") == null ? true : null));
        Activity again = HelpCentre.tap(topic, "Which driver for the office printer?", "zpLike");
        assertNotNull(HelpCentre.await(() -> DeskServer.served("GET https://desk.zoho.in/portal/api/communityTopics/9411").stream()
                .filter(line -> line.matches("GET \\S+/communityTopics/9411(\\?\\S*)? 200")).count() > 1 ? Boolean.TRUE : null));
        assertNotNull(HelpCentre.texts(again).toString(), HelpCentre.await(() -> text(again, "zpLike").equals("1") && text(again, "zpFollow").equals(unfollow) ? Boolean.TRUE : null));
    }

    /** From the help centre's home: Community, its Topics tab, the seed's topic; its screen once drawn. */
    private static Activity openTopic(Activity home) throws Exception {
        String topics = home.getString(R.string.DeskPortal_Community_topic_label_multi);
        String subject = "Which driver for the office printer?";
        return HelpCentre.tap(HelpCentre.tab(HelpCentre.tap(home, "Community", topics), topics, subject), subject, "zpLike");
    }

    private static String text(Activity activity, String key) {
        View view = HelpCentre.view(activity, key);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }
}
