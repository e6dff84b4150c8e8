package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * A community topic with a file, from the help centre's Add topic card: the form filled, its more menu's add-attachment
 * row opens the upload screen, whose Files source gives a file of the test's; the form uploads it (community uploads)
 * and posts the topic with it; the new topic's screen lists the file by the name the replacement reads back.
 */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class HelpCentreTopicAttachmentTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void topicWithAttachmentShowsItsFile() throws Exception {
        Activity home = HelpCentre.open();
        Activity form = HelpCentre.tap(home, "Add topic", home.getString(R.string.DeskPortal_Community_Label_topic_type));
        assertNotNull(HelpCentre.await(() -> HelpCentre.shownView(form, "zpmore")));
        HelpCentreAddTopicTest.fill(form, "Toner light blinks", "<div>The log is attached.</div>");
        View more = HelpCentre.shownView(form, "zpmore");
        while (!more.hasOnClickListeners()) more = (View) more.getParent();
        more.performClick();
        String add = form.getString(R.string.DeskPortal_Label_add_atatchment);
        assertNotNull("the more menu's add-attachment row", HelpCentre.await(() -> HelpCentreAddTopicTest.find(form.getWindow().getDecorView(),
                v -> v instanceof TextView && add.contentEquals(((TextView) v).getText()))));
        Activity upload = HelpCentre.tap(form, add, "zpDoneLabel");
        HelpCentreReplyAttachmentTest.attach(upload, "toner-log.txt");
        assertNotNull(HelpCentre.await(() -> DeskServer.served("POST https://desk.zoho.in/portal/api/communityUploads 200").isEmpty() ? null : true));
        View send = HelpCentre.await(() -> HelpCentre.shownView(form, "zpsend"));
        assertNotNull(HelpCentre.texts(form).toString(), send);
        send.performClick();
        HelpCentre.next(form, "toner-log.txt");
        assertEquals(1, DeskServer.served("POST https://desk.zoho.in/portal/api/communityTopics 200").size());
    }
}
