package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.articles.view.ArticleDetailActivity;
import com.zoho.support.articles.view.ArticleListClickRef;
import com.zoho.support.articles.view.ArticlesListFragment;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.article3.ArticleListModel;
import app.articles2.ListMode;

/** The knowledge base's list opens an article's screen, which loads the article. */
@RunWith(AndroidJUnit4.class)
public class ArticleDetailScreenTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void anArticleTappedInTheKnowledgeBaseOpensItsScreen() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        home.onModuleSelected("Knowledge Base", "1", "Knowledge Base", "Knowledge Base");
        ShadowLooper.idleMainLooper();
        ArticlesListFragment list = (ArticlesListFragment) home.getSupportFragmentManager().findFragmentByTag("ArticlesListFragment");
        new ArticleListClickRef(list).invoke(new ArticleListModel(42L, 8L, "Reset a password", "en", "Ann", null, "General", null));

        Intent opened = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("42", opened.getStringExtra("articleId"));
        // Not made visible: the progress indicator's endless animation would keep the paused looper busy.
        ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class, opened).create().start().resume().get();
        // The article loads (progress meanwhile); with no server and nothing cached, the agent is told.
        assertEquals(ListMode.Grid.INSTANCE, article.getViewModel().getCategories().getValue());
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ShadowToast.getLatestToast() != null);
    }
}
