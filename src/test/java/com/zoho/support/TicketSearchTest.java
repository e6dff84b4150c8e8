/*
 * Searches tickets from the home list. The toolbar's search action opens a fragment tagged search,
 * and that fragment's own app bar holds the SearchView. A one-letter query stays on the home
 * screen and shows a minimum-length message. A longer query starts TicketsSearchableActivity,
 * which posts one search request and lists the single matching ticket. Tapping that screen's
 * search field opens a panel whose recent list offers the submitted query first.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.list.TicketsSearchableActivity;
import com.zoho.support.view.CustomViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The home list's search: the replacement finds the tickets whose text holds the query; the query is offered again. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class TicketSearchTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aSearchFromTheHomeListShowsTheMatchingTicketsAndIsOfferedAgain() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        StartProgram.settle(home);
        ((Toolbar) home.findViewById(R.id.common_toolbar)).getMenu().findItem(R.id.search).getActionView().performClick();
        // Idling the main looper runs the posted work that adds the search fragment, so
        // findFragmentByTag finds it on the next line.
        ShadowLooper.idleMainLooper();
        Toolbar bar = home.getSupportFragmentManager().findFragmentByTag("search").requireView().findViewById(R.id.app_bar);
        SearchView query = (SearchView) bar.getMenu().findItem(R.id.action_search).getActionView();
        // a query of one letter is refused with the code's own message
        query.setQuery("p", true);
        ShadowLooper.idleMainLooper();
        List<String> texts = new ArrayList<>();
        // collectTexts gathers the shown texts of the whole window into the list, so the message
        // can be found wherever it is displayed.
        StartProgram.collectTexts(home.getWindow().getDecorView(), texts);
        assertTrue(texts.contains(home.getString(R.string.search_minimum_characters)));
        query.setQuery("printer", true);
        // The accepted query must start the search results screen, named by the Intent that
        // settling returns.
        Intent next = StartProgram.settle(home);
        assertEquals(TicketsSearchableActivity.class.getName(), next.getComponent().getClassName());

        TicketsSearchableActivity results = Robolectric.buildActivity(TicketsSearchableActivity.class, next).setup().get();
        StartProgram.settle(results);
        // TicketListSortFilterTest.rows gives the listed ticket numbers as one string, so only
        // ticket #101 may match.
        assertEquals("#101", TicketListSortFilterTest.rows(results));
        assertEquals(1, DeskServer.served("POST https://mproxy2.dc-global.example/zd/search 200").size());

        results.findViewById(R.id.search_edittext).performClick();
        StartProgram.settle(results);
        Fragment panel = results.getSupportFragmentManager().findFragmentByTag("ticket_search_fragment_tag");
        RecyclerView recent = panel.requireView().findViewById(R.id.list_recent_search);
        // measure(0, 0) passes UNSPECIFIED specs, and the explicit 411 by 800 layout then makes
        // the list bind its rows so getChildAt(0) is not null.
        recent.measure(0, 0);
        recent.layout(0, 0, 411, 800);
        assertEquals("printer", ((TextView) recent.getChildAt(0).findViewById(R.id.recent_search_textview)).getText().toString());
    }
}
