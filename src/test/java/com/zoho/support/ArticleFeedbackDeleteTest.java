package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.articles.view.ArticleFeedbackActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A feedback deleted from its menu, confirmed, is gone from the store, and the list read again no longer shows it. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ArticleFeedbackDeleteTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aFeedbackDeletedFromItsMenuLeavesTheList() throws Exception {
        ArticleFeedbackActivity list = ArticleFeedbackActionTest.feedbackMenu();
        String delete = list.getString(R.string.common_delete);
        String confirm = list.getString(R.string.article_feedback_deletion_message);
        KnowledgeBase.choose(list, delete);
        for (long deadline = System.currentTimeMillis() + 30_000; !KnowledgeBase.shows(list, confirm) && System.currentTimeMillis() < deadline; ) ShadowLooper.shadowMainLooper().runOneTask();
        KnowledgeBase.choose(list, delete);
        KnowledgeBase.waitFor(() -> DeskServer.served("/api/v1/articles/9301/translations/en/feedbacks 200").size() == 2);
        assertEquals(1, DeskServer.served("DELETE https://desk.dc-global.example/api/v1/articleFeedbacks/9821 204").size());

        // The list is read again: the feedback is gone, and the screen says there is none.
        String none = list.getString(R.string.no_feedbacks);
        KnowledgeBase.waitFor(() -> OpenTicket.texts(list).contains(none));
        assertTrue(OpenTicket.texts(list).toString(), OpenTicket.texts(list).contains(none));
        assertFalse(OpenTicket.texts(list).contains(ArticleFeedbackActionTest.FEEDBACK));
    }
}
