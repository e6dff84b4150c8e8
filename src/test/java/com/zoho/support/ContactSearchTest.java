/*
 * Opens the Contacts module, checks Carol Customer is listed, then types doe into the toolbar
 * SearchView and submits it. After Compose idles and the activity settles, it checks that one
 * search request was served and that the list shows Dan Doe and no longer shows Carol.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The contacts list's toolbar search: the server's matches replace the list. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ContactSearchTest {

    @Rule
    public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theToolbarSearchShowsTheServersMatches() throws Exception {
        CustomViewActivity home = Customers.openModule("Contacts", "1", "Contacts", "Contacts");
        // Carol's row must exist before the search so that her absence afterwards means something.
        Customers.row(compose, "Carol Customer").assertExists("no such row");

        // Customers.toolbarWith returns a toolbar found under the decor view, and the search item
        // is taken from that toolbar's menu.
        MenuItem search = Customers.toolbarWith(home.getWindow().getDecorView(), R.id.action_search).getMenu().findItem(R.id.action_search);
        // The action view is expanded before it is read; setQuery with true submits the query as
        // the keyboard's search key would.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("doe", true);
        // the list's compose content takes the search's state on the test's frame clock, then its search runs
        compose.waitForIdle();
        StartProgram.settle(home);
        // Exactly one search request, so a query sent twice fails too.
        assertEquals(1, DeskServer.served("GET https://desk.dc-global.example/api/v1/contacts/search 200").size());
        Customers.row(compose, "Dan Doe").assertExists("no match shown");
        Customers.row(compose, "Carol Customer").assertDoesNotExist();
    }
}
