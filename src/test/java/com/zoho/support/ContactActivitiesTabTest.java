/*
 * Opens the Contacts module, taps Dan Doe and reaches ActivitiesListActivity through the
 * Activities tab of his details screen. The tab sits in a scrollable Compose row, so the test
 * scrolls the scrollable node that also holds the Tickets tab until Activities is reached, then
 * clicks the Activities text inside that scroller. On the list it waits for one activity title,
 * checks the contact's activities request was served, and checks another contact's activity title
 * is absent.
 */
package com.zoho.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.compose.ui.test.ActionsKt;
import androidx.compose.ui.test.FiltersKt;
import androidx.compose.ui.test.SemanticsMatcher;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.activities.view.ActivitiesListActivity;
import com.zoho.support.customers.view.detail.CustomerDetailsActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** A contact's details: its Activities sub-tab lists her activities as the server finds them, no one else's. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ContactActivitiesTabTest {

    /**
     * createEmptyComposeRule sets no content of its own; it drives the Compose hierarchies of
     * whatever activities the test opens.
     */
    @Rule
    public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aContactsActivitiesTabListsHerActivities() throws Exception {
        CustomViewActivity home = Customers.openModule("Contacts", "1", "Contacts", "Contacts");
        Customers.tap(compose, "Dan Doe");
        CustomerDetailsActivity details = Customers.next(home, CustomerDetailsActivity.class);
        SemanticsMatcher tab = FiltersKt.hasText(details.getString(R.string.common_activities), false, false);
        // Requiring a Tickets descendant picks the tab row among other scrollable nodes; hasText
        // with substring and ignoreCase both false needs the whole label in its exact case.
        ActionsKt.performScrollToNode(compose.onNode(FiltersKt.hasScrollToIndexAction().and(FiltersKt.hasAnyDescendant(
                FiltersKt.hasText(details.getString(R.string.title_tickets), false, false))), false), tab);
        // The ancestor filter keeps the match to the tab inside the scroller rather than another
        // node with the same text; false means the merged tree is searched.
        ActionsKt.performClick(compose.onNode(tab.and(FiltersKt.hasAnyAncestor(FiltersKt.hasScrollToIndexAction())), false));
        ActivitiesListActivity list = Customers.next(details, ActivitiesListActivity.class);

        // the list shows once its views and the contact's activities are read; the rule's clock lets it recompose
        View screen = list.getWindow().getDecorView();
        // await is given waitForIdle so the rule can advance Compose between looks; a null result
        // fails the test.
        assertNotNull(ComposeTexts.await(screen, "Follow up on the invoice", compose::waitForIdle));
        // The failure message prints every request matching activities, to show what was served
        // when the expected one is missing.
        assertFalse(DeskServer.served("activities").toString(),
                DeskServer.served("GET https://desk.dc-global.example/api/v1/contacts/6102/activities 200").isEmpty());
        // Dan's call, not Carol's task
        assertNull(ComposeTexts.node(screen, "Call the printer vendor"));
    }
}
