package com.zoho.support;

import static org.junit.Assert.assertTrue;

import androidx.compose.ui.test.ActionsKt;
import androidx.compose.ui.test.FiltersKt;
import androidx.compose.ui.test.SemanticsNodeInteraction;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The contacts list pages: scrolled to its end, it reads the next page (25 a page) from the server and shows its rows. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ContactsPagingTest {

    @Rule
    public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theNextPageShowsAtTheListsEnd() throws Exception {
        CustomViewActivity home = Customers.openModule("Contacts", "1", "Contacts", "Contacts");
        SemanticsNodeInteraction list = compose.onNode(FiltersKt.hasScrollToIndexAction().and(FiltersKt.hasAnyDescendant(
                FiltersKt.hasContentDescription("Pat Paging", true, false))), false);
        // The 26th contact by last name comes only with the list's next page (25 a page).
        ActionsKt.performScrollToNode(list, FiltersKt.hasContentDescription("Pat Paging24", true, false));
        compose.waitForIdle();
        Customers.row(compose, "Pat Paging24").assertExists("the next page's row is not shown");
        assertTrue(DeskServer.served("GET https://desk.dc-global.example/api/v1/contacts 200").size() >= 2);
    }
}
