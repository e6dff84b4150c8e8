/*
 * Takes the knowledge base list from the home screen through a search and checks that both the
 * list fragment's view model and the screen narrow to the one matching article. The fragment is
 * looked up by its tag once and read again after each wait. Every step settles the screen and then
 * polls with KnowledgeBase.waitFor, because loading and searching finish asynchronously.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.widget.Toolbar;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.articles.view.ArticlesListFragment;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

/** The knowledge base's search action from the home screen: the text typed in its field searches the list's category (its first root category). */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class KnowledgeBaseSearchTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theSearchFieldsTextFindsTheArticles() throws Exception {
        CustomViewActivity home = KnowledgeBase.list();
        ArticlesListFragment list = (ArticlesListFragment) home.getSupportFragmentManager().findFragmentByTag("ArticlesListFragment");
        // The search opens only after the first page of 50 has loaded, so the later drop to one
        // article can only come from the query.
        KnowledgeBase.waitFor(() -> list.getViewModel().getArticles().getValue().size() == 50);
        Toolbar toolbar = home.findViewById(R.id.common_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.kb_search, 0);
        StartProgram.settle(home);
        KnowledgeBase.waitFor(() -> KnowledgeBase.shows(home, home.getString(R.string.common_search)));

        KnowledgeBase.type(home, "password");
        StartProgram.settle(home);
        KnowledgeBase.waitFor(() -> list.getViewModel().getArticles().getValue().size() == 1);
        assertEquals(2, DeskServer.served("GET https://desk.dc-global.example/api/v1/articleTranslations 200").size());
        assertEquals(List.of("Reset a password"), titles(list));
        // The rows on screen can trail the view model, so the test waits for the tip to disappear
        // before it asserts on what is shown.
        KnowledgeBase.waitFor(() -> !KnowledgeBase.shows(home, "Getting started tip 27"));
        assertEquals(false, KnowledgeBase.shows(home, "Getting started tip 27"));
        assertEquals(true, KnowledgeBase.shows(home, "Reset a password"));
    }

    /**
     * Titles are returned in the view model's order. getValue() must already be non-null here,
     * which the earlier waits guarantee.
     */
    private static List<String> titles(ArticlesListFragment list) {
        return list.getViewModel().getArticles().getValue().stream().map(a -> a.getTitle()).collect(Collectors.toList());
    }
}
