/*
 * Opens the knowledge base list and waits for its first page, then reaches the filter screen
 * through the toolbar's filter action and its popup, and picks agents-only visibility and applies
 * it. The filter's result code is passed to the home by hand, because Robolectric does not deliver
 * results itself. The test then polls for a second translations request and an empty article list,
 * since server answers arrive in real time.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.articles.view.ArticleFilterOptionsActivity;
import com.zoho.support.articles.view.ArticlesListFragment;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The knowledge base list's filter from the home screen: the visibility chosen on the filter screen is the replacement's filter of the list's category. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class KnowledgeBaseFilterTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void agentsOnlyVisibilityFiltersTheListsCategory() throws Exception {
        CustomViewActivity home = KnowledgeBase.list();
        ArticlesListFragment list = (ArticlesListFragment) home.getSupportFragmentManager().findFragmentByTag("ArticlesListFragment");
        // Waits for the full first page of 50 and a visible row, so the filter replaces a loaded
        // list rather than racing the first load.
        KnowledgeBase.waitFor(() -> list.getViewModel().getArticles().getValue().size() == 50 && KnowledgeBase.shows(home, "Reset a password"));
        assertTrue(KnowledgeBase.shows(home, "Reset a password"));
        Toolbar toolbar = home.findViewById(R.id.common_toolbar);
        // The filter item is an action view, so the click goes to that view and not through the
        // menu.
        toolbar.getMenu().findItem(R.id.filter_sort).getActionView().performClick();
        TicketListSortFilterTest.tapPopup(home, home.getString(R.string.common_filter));
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        ArticleFilterOptionsActivity filter = KnowledgeBase.open(ArticleFilterOptionsActivity.class, next);
        // laid out without a draw: the legacy graphics give the top bar's vector icon no bitmap
        View window = filter.getWindow().getDecorView();
        // An exact 1080 by 2000 measure and layout gives the compose content bounds without a
        // draw.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 2000);
        String agentsOnly = filter.getString(R.string.kb_filter_agent_only);
        KnowledgeBase.waitFor(() -> KnowledgeBase.shows(filter, agentsOnly));
        KnowledgeBase.choose(filter, agentsOnly);
        StartProgram.settle(filter);
        KnowledgeBase.choose(filter, "Apply");
        StartProgram.settle(filter);
        assertTrue(filter.isFinishing());
        // Only the result code is passed on; the data is null.
        Shadows.shadowOf(home).receiveResult(next, Shadows.shadowOf(filter).getResultCode(), null);
        StartProgram.settle(home);

        // The list's category (Getting started, 51 articles for all users) holds none for agents only: the seed's one is a printer's.
        String translations = "GET https://desk.dc-global.example/api/v1/articleTranslations 200";
        // Both conditions are polled together, because the refetch can be served before the list's
        // value is replaced.
        KnowledgeBase.waitFor(() -> DeskServer.served(translations).size() == 2 && list.getViewModel().getArticles().getValue().isEmpty());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(filter).getResultCode());
        assertEquals(2, DeskServer.served(translations).size());
        assertEquals(0, list.getViewModel().getArticles().getValue().size());
        // The compose rows update after the view model, so their text gets its own wait.
        KnowledgeBase.waitFor(() -> !KnowledgeBase.shows(home, "Reset a password"));
        assertFalse(KnowledgeBase.shows(home, "Reset a password"));
    }
}
