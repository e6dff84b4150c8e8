package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.desk.platform.sdk.navigation.data.NavigationTag;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The help centre's search from the knowledge base's search icon: its knowledge-base page searches the replacement's
 * published articles (kbArticles/search) as the query is typed; a query that matches nothing shows the page's
 * no-result state, a match opens its article.
 */
@RunWith(AndroidJUnit4.class)
public class HelpCentreSearchTest {

    private static final String API = "https://desk.zoho.in/portal/api/";

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void knowledgeBaseSearchShowsNoResultThenOpensAFoundArticle() throws Exception {
        Activity kb = HelpCentre.tap(HelpCentre.open(), "Knowledge Base", "Accounts and passwords");
        HelpCentre.view(kb, "zpsearch").performClick();
        Activity search = HelpCentre.next(kb, "zpsearcheditfield");

        field(search).setText("zzqx");
        String none = search.getString(R.string.DeskPortal_errormsg_no_matching_results);
        HelpCentre.next(search, none);
        field(search).setText("password");
        Activity article = HelpCentre.tap(HelpCentre.next(search, "Reset a password"), "Reset a password", "zpThumpsDown");

        assertEquals(2, DeskServer.served("GET " + API + "kbArticles/search 200").size());
        assertNotNull(HelpCentre.await(() -> DeskServer.served("GET " + API + "kbArticles/9301 200").isEmpty() ? null : Boolean.TRUE));
        assertTrue(HelpCentre.texts(article).toString(), HelpCentre.texts(article).contains("Reset a password"));
        assertNotNull(HelpCentre.texts(article).toString(), HelpCentre.await(() -> HelpCentre.texts(article).contains("reset-page.png") ? Boolean.TRUE : null));
    }

    private static EditText field(Activity search) {
        NavigationTag key = new NavigationTag("zpsearcheditfield", null, null, null, null);
        return (EditText) HelpCentreAddTopicTest.find(search.getWindow().getDecorView(), v -> v instanceof EditText && key.equals(v.getTag()));
    }
}
