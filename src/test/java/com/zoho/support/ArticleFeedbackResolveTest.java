package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.articles.view.ArticleFeedbackActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.article3.ArticleFeedback;

/**
 * A feedback is resolved from its menu: the resolution editor sends the resolution, then the feedback's status; the
 * list read again shows who resolved it, and the store holds it resolved with the text typed.
 */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ArticleFeedbackResolveTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aFeedbackIsResolvedFromItsMenu() throws Exception {
        ArticleFeedbackActivity list = ArticleFeedbackActionTest.feedbackMenu();
        String resolve = list.getString(R.string.article_feedback_option_resolve);
        ArticleFeedbackActionTest.pick(list, resolve);
        KnowledgeBase.waitFor(() -> KnowledgeBase.shows(list, list.getString(R.string.title_resolution)));
        KnowledgeBase.type(list, "The link now lasts a day");
        KnowledgeBase.tap(list, resolve);
        StartProgram.settle(list);
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/articleFeedbacks/9821/resolution 200").size());
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/articleFeedbacks/9821 200").size());

        // The list is read again: the feedback is resolved, with the text typed, by the signed-in agent.
        KnowledgeBase.waitFor(() -> list.viewModel.getItems().getValue().get(0).getResolution() != null);
        assertEquals(2, DeskServer.served("/api/v1/articles/9301/translations/en/feedbacks 200").size());
        ArticleFeedback resolved = list.viewModel.getItems().getValue().get(0);
        assertEquals("RESOLVED", resolved.getStatus());
        assertEquals("The link now lasts a day", resolved.getResolution().getResolution());
        String by = list.getString(R.string.article_feedback_status_resolved_by, "Ada Agent");
        KnowledgeBase.waitFor(() -> KnowledgeBase.shows(list, by));
        assertTrue(by, KnowledgeBase.shows(list, by));
    }
}
