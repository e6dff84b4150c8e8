package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.articles.view.ArticleDetailActivity;
import com.zoho.support.articles.view.ArticlesListFragment;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The knowledge base's article list from the home screen (its first root category's articles): the newest first, the next page at its end; a tap opens one. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class KnowledgeBaseListTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theListPagesAndATapOpensTheArticle() throws Exception {
        CustomViewActivity home = KnowledgeBase.list();
        // Getting started and its sub-category Accounts and passwords: the newest first, with their categories.
        KnowledgeBase.waitFor(() -> KnowledgeBase.shows(home, "Reset a password"));
        assertEquals(1, DeskServer.served("GET https://desk.dc-global.example/api/v1/articleTranslations 200").size());
        assertTrue(KnowledgeBase.shows(home, "Accounts and passwords"));

        // The list's end asks for the next page, which holds the oldest of the category's 51 articles.
        ArticlesListFragment list = (ArticlesListFragment) home.getSupportFragmentManager().findFragmentByTag("ArticlesListFragment");
        assertEquals(50, list.getViewModel().getArticles().getValue().size());
        SemanticsNode rows = ComposeTexts.node(home.getWindow().getDecorView(), "Reset a password").getParent();
        SemanticsConfigurationKt.getOrNull(rows.getConfig(), SemanticsActions.INSTANCE.getScrollToIndex()).getAction().invoke(49);
        StartProgram.settle(home);
        assertEquals(2, DeskServer.served("/api/v1/articleTranslations 200").size());
        assertEquals(51, list.getViewModel().getArticles().getValue().size());
        assertEquals("Getting started tip 28", list.getViewModel().getArticles().getValue().get(50).getTitle());

        SemanticsConfigurationKt.getOrNull(rows.getConfig(), SemanticsActions.INSTANCE.getScrollToIndex()).getAction().invoke(0);
        ArticleDetailActivity article = KnowledgeBase.article(home, "Reset a password");
        assertEquals("9301", article.getIntent().getStringExtra("articleId"));
        assertTrue(KnowledgeBase.shows(article, "password"));
        assertEquals("Ada Agent", article.getViewModel().getCategoryState().getValue().getCreatorName());
    }
}
