package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.articles.view.ArticleDetailActivity;
import com.zoho.support.articles.view.ArticleFeedbackActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A dislike of an article opens the feedback form (the help centre asks for feedback on a dislike): feedback with '<'
 * is refused with the form's own message; plain feedback reaches the replacement and shows in the article's list.
 */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ArticleFeedbackAddTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aDislikeAsksForFeedbackWhichTheFormChecksAndSends() throws Exception {
        ArticleDetailActivity screen = KnowledgeBase.article(KnowledgeBase.list(), "Reset a password");
        assertEquals(1, DeskServer.served("GET https://desk.dc-global.example/api/v1/kbPreferences 200").size());
        // The dislike button (the second of the vote buttons under their heading).
        SemanticsNode heading = ComposeTexts.node(screen.getWindow().getDecorView(), screen.getString(R.string.article_helpful));
        heading.getParent().getChildren().stream().filter(n -> n.getConfig().contains(SemanticsActions.INSTANCE.getOnClick()))
                .skip(1).findFirst().get().getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        ArticleFeedbackActivity form = KnowledgeBase.open(ArticleFeedbackActivity.class, StartProgram.settle(screen));
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/articles/9301/translations/en/dislike 204").size());
        assertTrue(form.getIntent().getBooleanExtra("openFeedBackForm", false));

        String send = form.getString(R.string.common_send);
        KnowledgeBase.type(form, "The steps <b>miss a page");
        KnowledgeBase.tap(form, send);
        String title = form.getString(R.string.title_feedback);
        assertEquals(form.getString(R.string.unable_to_proceed_since_unsupported_char, title.toLowerCase()), ShadowToast.getTextOfLatestToast());
        assertEquals(0, DeskServer.served("/feedbacks 200").size());

        KnowledgeBase.type(form, "The steps miss the page with the reset link");
        KnowledgeBase.tap(form, send);
        StartProgram.settle(form);
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/articles/9301/translations/en/feedbacks 200").size());
        // The form gives way to the article's feedback list, read again: the new one first, then the seed's.
        KnowledgeBase.waitFor(() -> form.viewModel.getItems().getValue().size() == 2);
        assertEquals("The steps miss the page with the reset link", form.viewModel.getItems().getValue().get(0).getContent());
    }
}
