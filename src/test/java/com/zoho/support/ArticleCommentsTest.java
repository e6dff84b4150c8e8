/*
 * Opens an article from the knowledge base and goes through its insights screen to its comments
 * screen. There it approves the pending comment and adds a new one. Each hop clicks a text and
 * takes the intent that settle returns. KnowledgeBase.open then opens the next activity, and
 * KnowledgeBase.waitFor polls until the screen shows the expected state. DeskServer's served
 * requests are counted after each action.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.articles.view.ArticleCommentActivity;
import com.zoho.support.articles.view.ArticleDetailActivity;
import com.zoho.support.articles.view.InsightsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** An article's insights, then its comments tile: the comments list, a pending comment approved, a comment added. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ArticleCommentsTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theInsightsOpenTheCommentsWhichApproveAndAdd() throws Exception {
        ArticleDetailActivity screen = KnowledgeBase.article(KnowledgeBase.list(), "Reset a password");
        KnowledgeBase.click(screen, screen.getString(R.string.article_insights_subtab));
        InsightsActivity insights = KnowledgeBase.open(InsightsActivity.class, StartProgram.settle(screen));
        String tile = insights.getString(R.string.conversation_view_option_comments);
        // The tile is waited for before it is clicked, since the insights screen may show it only
        // once its data arrives.
        KnowledgeBase.waitFor(() -> KnowledgeBase.shows(insights, tile));
        KnowledgeBase.click(insights, tile);
        ArticleCommentActivity comments = KnowledgeBase.open(ArticleCommentActivity.class, StartProgram.settle(insights));
        KnowledgeBase.shown(comments);
        assertEquals(1, DeskServer.served("GET https://desk.dc-global.example/api/v1/articles/9301/translations/en/comments 200").size());

        // Bob's comment awaits approval (the category's articles are reviewed).
        RecyclerView rows = comments.findViewById(R.id.comment_list);
        // Rows can be bound after the screen settles, so the test waits until the list has at
        // least one child.
        KnowledgeBase.waitFor(() -> rows.getChildCount() > 0);
        List<String> texts = new ArrayList<>();
        StartProgram.collectTexts(rows, texts);
        assertTrue(texts.toString(), texts.contains("Bob Baker"));
        View approve = rows.getChildAt(0).findViewById(R.id.approve);
        assertTrue(approve.isShown());
        approve.performClick();
        StartProgram.settle(comments);
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/kbComments/approve 200").size());
        // Approval makes the screen read its comments again: two GETs in all, counting the one
        // from opening the screen, matched by path suffix and status.
        assertEquals(2, DeskServer.served("/translations/en/comments 200").size());
        // The first row's approve button is hidden once the list read again shows the comment as
        // approved.
        KnowledgeBase.waitFor(() -> !rows.getChildAt(0).findViewById(R.id.approve).isShown());

        comments.findViewById(R.id.comment_fab).performClick();
        ((EditText) comments.findViewById(R.id.comment_edit_text)).setText("The screenshot is in the attachments now");
        comments.findViewById(R.id.send_comment).performClick();
        StartProgram.settle(comments);
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/articles/9301/translations/en/comments 200").size());
        // Two rows are expected: the approved comment and the one just added.
        KnowledgeBase.waitFor(() -> rows.getChildCount() == 2);
        // texts is reused, so it is cleared before the rows are collected again.
        texts.clear();
        StartProgram.collectTexts(rows, texts);
        assertTrue(texts.toString(), texts.contains("Ada Agent"));
    }
}
