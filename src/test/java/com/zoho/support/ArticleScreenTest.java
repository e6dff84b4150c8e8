/*
 * Opens an article from the list and checks its single fetch, its like count of 1 and its shown
 * texts. It then clicks the like button and checks the like request. refreshArticle reads the
 * article again, so the count of 2 and the "liked" vote come from the server rather than local
 * state. The history and attachments sub-tabs are opened from the same screen, each through the
 * intent that settle returns. Finally the attachments window's texts are polled until the file
 * name appears.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.articles.view.ArticleAttachmentActivity;
import com.zoho.support.articles.view.ArticleDetailActivity;
import com.zoho.support.articles.view.ArticleHistoryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.article3.Article;

/** The article screen from the knowledge base's list: its content and counts, a like that the server keeps, its history and attachments. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ArticleScreenTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void anArticleShowsItsContentTakesALikeAndOpensItsHistory() throws Exception {
        ArticleDetailActivity screen = KnowledgeBase.article(KnowledgeBase.list(), "Reset a password");
        assertEquals(1, DeskServer.served("GET https://desk.dc-global.example/api/v1/articles/9301/translations/en 200").size());
        Article article = screen.getViewModel().getCategoryState().getValue();
        assertEquals(1, article.getLikeCount());
        assertTrue(KnowledgeBase.shows(screen, "sign-in"));
        assertTrue(KnowledgeBase.shows(screen, "Feedback (1)"));

        // The like button (the first of the vote buttons under their heading).
        SemanticsNode heading = ComposeTexts.node(screen.getWindow().getDecorView(), screen.getString(R.string.article_helpful));
        // Only the heading's clickable siblings are kept, and the first is taken as the like; the
        // dislike test skips one to reach its button.
        heading.getParent().getChildren().stream().filter(n -> n.getConfig().contains(SemanticsActions.INSTANCE.getOnClick()))
                .findFirst().get().getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        StartProgram.settle(screen);
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/articles/9301/translations/en/like 204").size());
        // Without this reload the count could reflect only the screen's own update, not what the
        // server kept.
        screen.refreshArticle();
        StartProgram.settle(screen);
        article = screen.getViewModel().getCategoryState().getValue();
        // The count goes from 1 before the like to 2 after it.
        assertEquals(2, article.getLikeCount());
        assertEquals("liked", article.getMyVote());

        KnowledgeBase.click(screen, screen.getString(R.string.article_history_subtab));
        ArticleHistoryActivity history = KnowledgeBase.open(ArticleHistoryActivity.class, StartProgram.settle(screen));
        assertEquals(1, DeskServer.served("GET https://desk.dc-global.example/api/v1/articles/9301/translations/en/history 200").size());

        // The attachments sub-tab lists the article's attachment (from the article as the server gave it).
        KnowledgeBase.click(screen, screen.getString(R.string.common_attachments) + " (1)");
        // Opened from the article screen, not from the history, through the intent that settle
        // returns after the sub-tab click.
        ArticleAttachmentActivity attachments = KnowledgeBase.open(ArticleAttachmentActivity.class, StartProgram.settle(screen));
        KnowledgeBase.shown(attachments);
        List<String> texts = new ArrayList<>();
        KnowledgeBase.waitFor(() -> {
            // collectTexts appends, so the list is cleared on each poll; otherwise texts from an
            // earlier pass could satisfy the check.
            texts.clear();
            StartProgram.collectTexts(attachments.getWindow().getDecorView(), texts);
            return texts.contains("reset-page.png");
        });
        // On failure, the message lists every text that was found.
        assertTrue(texts.toString(), texts.contains("reset-page.png"));
    }
}
