/*
 * Three tests drive the help centre's search screen through its views and read DeskServer's log of
 * served requests to check which searches reached the server. Each test opens the search screen,
 * either from the knowledge base's search icon or from the home's search box, types into the field
 * that field looks up, and waits with HelpCentre.next for a result title or message to show. Each
 * typed query is expected to make one search request: the tests count request lines before and
 * after typing. The After hook signs out after each test.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.android.material.tabs.TabLayout;

import com.zoho.desk.platform.sdk.navigation.data.NavigationTag;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The help centre's search from the knowledge base's search icon and from the home's search box: its knowledge-base
 * page searches the replacement's published articles (kbArticles/search) as the query is typed; a query that matches
 * nothing shows the page's no-result state, a match opens its article. The community's page lists the topics that each query finds
 * (communityTopics/search), a second query's as well as the first's.
 */
@RunWith(AndroidJUnit4.class)
public class HelpCentreSearchTest {

    /**
     * Prefix of the request lines looked up in DeskServer's log, which reads as method, URL and
     * status, e.g. "GET …/kbArticles/search 200".
     */
    private static final String API = "https://desk.zoho.in/portal/api/";

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void knowledgeBaseSearchShowsNoResultThenOpensAFoundArticle() throws Exception {
        // Earlier searches stay in the log, so this count is the baseline for the later assertion.
        int searched = DeskServer.served("GET " + API + "kbArticles/search 200").size();
        Activity kb = HelpCentre.tap(HelpCentre.open(), "Knowledge Base", "Accounts and passwords");
        HelpCentre.view(kb, "zpsearch").performClick();
        Activity search = HelpCentre.next(kb, "zpsearcheditfield");

        // A query meant to match nothing; the page's no-matching-results message must show before
        // the second query is typed.
        field(search).setText("zzqx");
        String none = search.getString(R.string.DeskPortal_errormsg_no_matching_results);
        HelpCentre.next(search, none);
        // Tapping the found article must lead to a screen that shows the thumbs-down view, i.e.
        // the article screen.
        field(search).setText("password");
        Activity article = HelpCentre.tap(HelpCentre.next(search, "Reset a password"), "Reset a password", "zpThumpsDown");

        // One request per typed query: a baseline of 4 must read 6 here.
        assertEquals(searched + 2, DeskServer.served("GET " + API + "kbArticles/search 200").size());
        // The lambda answers null until article 9301's GET is logged and TRUE after that.
        assertNotNull(HelpCentre.await(() -> DeskServer.served("GET " + API + "kbArticles/9301 200").isEmpty() ? null : Boolean.TRUE));
        assertTrue(HelpCentre.texts(article).toString(), HelpCentre.texts(article).contains("Reset a password"));
        // The image name is awaited rather than checked at once, as it shows only after the
        // article's body is loaded.
        assertNotNull(HelpCentre.texts(article).toString(), HelpCentre.await(() -> HelpCentre.texts(article).contains("reset-page.png") ? Boolean.TRUE : null));
    }

    @Test
    public void homeSearchBoxOpensTheSearchThatFindsAnArticle() throws Exception {
        Activity home = HelpCentre.open();
        // The home's search box is found by its placeholder text; the tap waits for the search
        // field to appear.
        Activity search = HelpCentre.tap(home, home.getString(R.string.DeskPortal_Dashboard_search_placeholder), "zpsearcheditfield");

        field(search).setText("password");
        // The help-centre tab must list the article, so the home's search reaches the knowledge
        // base as well.
        HelpCentre.tab(search, search.getString(R.string.DeskPortal_Dashboard_helpcenter_title), "Reset a password");
    }

    @Test
    public void communityPageShowsEachQuerysTopics() throws Exception {
        Activity kb = HelpCentre.tap(HelpCentre.open(), "Knowledge Base", "Accounts and passwords");
        HelpCentre.view(kb, "zpsearch").performClick();
        Activity search = HelpCentre.next(kb, "zpsearcheditfield");
        String community = search.getString(R.string.DeskPortal_Dashboard_community_title);
        // The tab's label may not be clickable itself, so the loop below climbs to its first
        // clickable ancestor, stopping at a non-View parent.
        View tabs = HelpCentreAddTopicTest.find(search.getWindow().getDecorView(), v -> v instanceof TabLayout && v.isShown());
        View tab = HelpCentreAddTopicTest.find(tabs, v -> v instanceof TextView && community.contentEquals(((TextView) v).getText()));
        while (!tab.isClickable() && tab.getParent() instanceof View) tab = (View) tab.getParent();
        tab.performClick();

        field(search).setText("driver");
        HelpCentre.next(search, "Which driver for the office printer?");
        field(search).setText("scanner");
        HelpCentre.next(search, "Scanner feeds two sheets at once");

        // The first query's topic must be gone, so the list is replaced by the second query's
        // results and not extended.
        assertFalse(HelpCentre.texts(search).toString(), HelpCentre.texts(search).contains("Which driver for the office printer?"));
        // No baseline is taken here: exactly two community searches, one for each query.
        assertEquals(2, DeskServer.served("GET " + API + "communityTopics/search 200").size());
    }

    /**
     * Finds the search EditText by its NavigationTag key, the same key the screens are awaited by.
     */
    private static EditText field(Activity search) {
        NavigationTag key = new NavigationTag("zpsearcheditfield", null, null, null, null);
        return (EditText) HelpCentreAddTopicTest.find(search.getWindow().getDecorView(), v -> v instanceof EditText && key.equals(v.getTag()));
    }
}
