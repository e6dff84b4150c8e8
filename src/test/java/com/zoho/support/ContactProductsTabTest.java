/*
 * Opens Carol Customer's details, scrolls the Compose tab row that holds the Tickets tab until the
 * Products tab is reached, and clicks it to reach RelatedListDataActivity. It checks that one
 * products request for her id was served, waits for her product's name, and checks that a product
 * not linked to her is missing. The class's Config also installs SignOutTest.DeviceResultReceiver
 * as a shadow for this test.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.compose.ui.test.ActionsKt;
import androidx.compose.ui.test.FiltersKt;
import androidx.compose.ui.test.SemanticsMatcher;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.custommodule.view.RelatedListDataActivity;
import com.zoho.support.customers.view.detail.CustomerDetailsActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/** A contact's details: its Products sub-tab lists the products that the server links to her. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp", shadows = SignOutTest.DeviceResultReceiver.class)
public class ContactProductsTabTest {

    @Rule
    public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aContactsProductsTabListsHerProducts() throws Exception {
        CustomViewActivity home = Customers.openModule("Contacts", "1", "Contacts", "Contacts");
        Customers.tap(compose, "Carol Customer");
        CustomerDetailsActivity details = Customers.next(home, CustomerDetailsActivity.class);
        SemanticsMatcher tab = FiltersKt.hasText(details.getString(R.string.title_products), false, false);
        // Requiring a Tickets descendant picks the tab row among other scrollable nodes; scrolling
        // is needed because the Products tab may lie outside the row's visible part.
        ActionsKt.performScrollToNode(compose.onNode(FiltersKt.hasScrollToIndexAction().and(FiltersKt.hasAnyDescendant(
                FiltersKt.hasText(details.getString(R.string.title_tickets), false, false))), false), tab);
        ActionsKt.performClick(compose.onNode(tab.and(FiltersKt.hasAnyAncestor(FiltersKt.hasScrollToIndexAction())), false));
        RelatedListDataActivity products = Customers.next(details, RelatedListDataActivity.class);

        // The request count is checked as soon as the activity is reached, before waiting for the
        // list text.
        assertEquals(1, DeskServer.served("GET https://desk.dc-global.example/api/v1/contacts/6101/products 200").size());
        // The product list may fill after the activity appears, so its texts are polled until her
        // product shows.
        KnowledgeBase.waitFor(() -> Customers.texts(products).contains("Gadget Lite"));
        List<String> shown = Customers.texts(products);
        // Carol's product only, not the department's Widget Pro
        assertTrue(shown.toString(), shown.contains("Gadget Lite"));
        assertFalse(shown.toString(), shown.contains("Widget Pro"));
    }
}
