package com.zoho.support;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.desk.platform.sdk.navigation.data.NavigationTag;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A topic's comments, opened from its screen (the Networks category's most discussed topic): the list shows the seed's
 * commenters; a comment written in the list's reply editor is stored, and the editor leaves for the comments list, which
 * shows it.
 */
@RunWith(AndroidJUnit4.class)
public class HelpCentreTopicCommentTest {

    private static final String SUBJECT = "Wi-Fi drops every hour";
    private static final String COMMENTS = "https://desk.zoho.in/portal/api/communityTopics/45708/comments";

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void commentAddedToTopicIsStoredAndListed() throws Exception {
        Activity comments = comments(HelpCentre.open());
        // The reply icon beside the comments list's title.
        String replies = comments.getString(R.string.DeskPortal_Title_replies);
        NavigationTag reply = new NavigationTag("zpaddtopic", null, null, null, null);
        View bar = HelpCentreAddTopicTest.find(comments.getWindow().getDecorView(),
                v -> v instanceof TextView && v.isShown() && replies.contentEquals(((TextView) v).getText()));
        while (bar.findViewWithTag(reply) == null) bar = (View) bar.getParent();
        bar.findViewWithTag(reply).performClick();
        Activity editor = HelpCentre.next(comments, "zpsend");
        NavigationTag field = new NavigationTag("zpeditfield", null, null, null, null);
        EditText text = (EditText) HelpCentre.await(() -> HelpCentreAddTopicTest.find(editor.getWindow().getDecorView(),
                v -> v instanceof EditText && v.isShown() && field.equals(v.getTag())));
        assertNotNull("the reply editor's text: " + HelpCentre.texts(editor), text);
        text.setText("Restarting the router helps.");
        HelpCentre.view(editor, "zpsend").performClick();
        assertNotNull(HelpCentre.await(() -> DeskServer.served("POST " + COMMENTS + " 200").isEmpty() ? null : Boolean.TRUE));

        // The sent editor hands the comment to the comments list and leaves: the list shows again, the new comment in it.
        assertNotNull(HelpCentre.texts(comments).toString(), HelpCentre.await(() -> HelpCentre.view(editor, "zpsend") == null
                && HelpCentre.texts(comments).contains("Alex Agent") ? Boolean.TRUE : null));
    }

    /** From the home: the topic, its comment count once 2, then its comments list with the seed's commenters. */
    private static Activity comments(Activity home) throws Exception {
        Activity topic = HelpCentre.tap(HelpCentreCommunityUsersTest.networks(home, SUBJECT), SUBJECT, "zpComment");
        assertNotNull(HelpCentre.texts(topic).toString(), HelpCentre.await(() -> "2".equals(text(topic, "zpComment")) ? Boolean.TRUE : null));
        HelpCentre.shownView(topic, "zpComment").performClick();
        Activity list = HelpCentre.next(topic, "Carol Customer");
        assertNotNull(HelpCentre.texts(list).toString(), HelpCentre.await(() -> HelpCentre.texts(list).contains("Dan Doe") ? list : null));
        return list;
    }

    private static String text(Activity activity, String key) {
        View view = HelpCentre.shownView(activity, key);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }
}
