/*
 * Taps the dislike button on an article's Compose screen twice, checking the vote state after each
 * tap. The state is read both from the screen's view model and from the counts the screen shows.
 * Buttons and counts are found in Compose's semantics tree by their place relative to the helpful
 * heading. After each tap the article is reloaded and waited on until the shown counts match. The
 * first tap also starts the feedback form, which is checked only by its intent.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.articles.view.ArticleDetailActivity;
import com.zoho.support.articles.view.ArticleFeedbackActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.article3.Article;

/** A dislike of an article is kept by the server (which asks for feedback on it); the dislike tapped again takes it back. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ArticleDislikeTakenBackTest {

    private static final String ARTICLE = "https://desk.dc-global.example/api/v1/articles/9301/translations/en";

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aDislikeIsKeptAndTakenBackByASecondTap() throws Exception {
        ArticleDetailActivity screen = KnowledgeBase.article(KnowledgeBase.list(), "Reset a password");
        // The dislike count starts at 1, so the first tap should raise it to 2 and the second
        // bring it back to 1.
        assertEquals(1, screen.getViewModel().getCategoryState().getValue().getDislikeCount());

        dislike(screen);
        Intent form = StartProgram.settle(screen);
        assertEquals(ArticleFeedbackActivity.class.getName(), form.getComponent().getClassName());
        // The first tap POSTs dislike, and the server answers 204 with no body.
        assertEquals(1, DeskServer.served("POST " + ARTICLE + "/dislike 204").size());
        // The counts run like then dislike, so ["1","2"] means one like and two dislikes.
        Article article = reread(screen, List.of("1", "2"));
        assertEquals(2, article.getDislikeCount());
        assertEquals("disliked", article.getMyVote());

        dislike(screen);
        StartProgram.settle(screen);
        // Tapping the same button again sends undoVote rather than a second dislike.
        assertEquals(1, DeskServer.served("POST " + ARTICLE + "/undoVote 204").size());
        article = reread(screen, List.of("1", "1"));
        assertEquals(1, article.getDislikeCount());
        // With the vote undone, the article carries no vote of the agent's own.
        assertNull(article.getMyVote());
    }

    /** The dislike button: the second of the vote buttons under their heading. */
    private static void dislike(ArticleDetailActivity screen) {
        SemanticsNode heading = ComposeTexts.node(screen.getWindow().getDecorView(), screen.getString(R.string.article_helpful));
        // Only the heading's siblings that carry an OnClick action count as vote buttons; skip(1)
        // takes the second of them, and get() throws if there is no second.
        heading.getParent().getChildren().stream().filter(n -> n.getConfig().contains(SemanticsActions.INSTANCE.getOnClick()))
                .skip(1).findFirst().get().getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
    }

    /** The article read again from the server, once the screen shows its like and dislike counts. */
    private static Article reread(ArticleDetailActivity screen, List<String> counts) throws Exception {
        // Reloads the article, then waits, because the shown counts can lag behind the reload.
        screen.refreshArticle();
        StartProgram.settle(screen);
        KnowledgeBase.waitFor(() -> counts.equals(counts(screen)));
        // Asserted again, so a wait that ended without a match fails here with both lists shown.
        assertEquals(counts, counts(screen));
        return screen.getViewModel().getCategoryState().getValue();
    }

    /** The texts after the vote buttons' heading: the like count, then the dislike count. */
    private static List<String> counts(ArticleDetailActivity screen) {
        SemanticsNode heading = ComposeTexts.node(screen.getWindow().getDecorView(), screen.getString(R.string.article_helpful));
        List<SemanticsNode> siblings = heading.getParent().getChildren();
        List<String> texts = new ArrayList<>();
        int after = 0;
        while (siblings.get(after).getId() != heading.getId()) after++;
        for (SemanticsNode node : siblings.subList(after + 1, siblings.size())) {
            // Nodes without text add nothing, and a node with several texts adds them all.
            node.getConfig().getOrElse(SemanticsProperties.INSTANCE.getText(), Collections::emptyList).forEach(t -> texts.add(t.getText()));
            // Stops once two texts are gathered, so for example a like count of 1 and a dislike
            // count of 2 give ["1","2"] and any later texts are ignored.
            if (texts.size() == 2) break;
        }
        return texts;
    }
}
