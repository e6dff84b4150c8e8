package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * An article of the help centre's knowledge base from the settings row: home, the knowledge base (its lone category's
 * sections), a section's article (a read counts a view) and a related one; a dislike is stored and opens the feedback form, which
 * refuses to send an empty feedback with its own message.
 */
@RunWith(AndroidJUnit4.class)
public class HelpCentreArticleTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void articleOfACategoryOpensAndAnEmptyFeedbackIsRefused() throws Exception {
        Activity home = HelpCentre.open();
        // The knowledge base's lone root category with articles for its visitors ("Getting started") passes on to its sections.
        Activity kb = HelpCentre.tap(home, "Knowledge Base", "Accounts and passwords");
        Activity articles = HelpCentre.tap(kb, "Accounts and passwords", "Reset a password");
        Activity article = HelpCentre.tap(articles, "Reset a password", "zpThumpsDown");

        HelpCentre.await(() -> DeskServer.served("GET https://desk.zoho.in/portal/api/kbArticles/9301 200").isEmpty() ? null : true);
        assertEquals(1, DeskServer.served("GET https://desk.zoho.in/portal/api/kbArticles/9301 200").size());
        assertTrue(HelpCentre.texts(article).toString(), HelpCentre.texts(article).contains("Reset a password"));

        // Its related articles, those that share one of its tags, show under it and open in turn.
        HelpCentre.tap(HelpCentre.next(article, "Getting started tip 1"), "Getting started tip 1", "zpThumpsDown");
        HelpCentre.await(() -> DeskServer.served("GET https://desk.zoho.in/portal/api/kbArticles/9601 200").isEmpty() ? null : true);
        assertEquals(1, DeskServer.served("GET https://desk.zoho.in/portal/api/kbArticles/9601 200").size());

        HelpCentre.view(article, "zpThumpsDown").performClick();
        Activity feedback = HelpCentre.next(article, "zpsend");
        assertEquals(1, DeskServer.served("POST https://desk.zoho.in/portal/api/kbArticles/9301/dislike 204").size());
        HelpCentre.view(feedback, "zpsend").performClick();
        String empty = feedback.getString(R.string.DeskPortal_Errormsg_feedback_empty);
        assertNotNull(HelpCentre.texts(feedback).toString(), HelpCentre.await(() -> HelpCentre.texts(feedback).contains(empty) ? empty : null));
        assertEquals(0, DeskServer.served("/feedbacks").size());
    }
}
