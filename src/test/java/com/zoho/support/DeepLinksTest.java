/*
 * Calls DeepLinkRouter.openLink twice from a signed-in home screen and reads the intent each call
 * starts. An article link must target ArticleDetailActivity with the article id taken from the
 * path. A ticket link must target AuthenticatedWebViewActivity, which is then set up to check that
 * its web view exists.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.ai.view.AuthenticatedWebViewActivity;
import com.zoho.support.articles.view.ArticleDetailActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.links.DeepLinkRouter;

/** Links in generated answers: an article link opens the article screen, any other link the signed-in web view. */
@RunWith(AndroidJUnit4.class)
public class DeepLinksTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void anArticleLinkOpensTheArticleAndOtherLinksTheWebView() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // The trailing lambda only returns Unit.INSTANCE to satisfy the Kotlin function parameter;
        // it does nothing here.
        DeepLinkRouter.INSTANCE.openLink("https://help.example/dv/55/en", 7L, home, () -> kotlin.Unit.INSTANCE);
        Intent article = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        // The expected id 55 is the path segment that follows dv in the link passed above.
        assertEquals("55", article.getStringExtra("articleId"));

        DeepLinkRouter.INSTANCE.openLink("https://help.example/agent/tickets/100", 7L, home, () -> kotlin.Unit.INSTANCE);
        Intent web = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(AuthenticatedWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web screen is built from the started intent, so its setup sees the same extras the
        // router put there.
        AuthenticatedWebViewActivity page = Robolectric.buildActivity(AuthenticatedWebViewActivity.class, web).setup().get();
        assertNotNull(page.findViewById(R.id.webView));
    }
}
