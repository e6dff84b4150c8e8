/*
 * Under Robolectric with a fixed screen size, opens the Accounts module through the Customers
 * helper, taps Globex and waits for the details screen. It then scrolls the sub-tab bar to
 * Contacts, taps that tab, and waits for the related list. Finally it checks the contacts search
 * request in the DeskServer log and which rows are listed.
 */
package com.zoho.support;

import static org.junit.Assert.assertFalse;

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

/** An account's details: its Contacts sub-tab lists the account's contacts as the server finds them. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class AccountContactsTest {

    /**
     * An empty rule starts no activity; the helpers start them, and the rule queries the Compose
     * content of whatever is showing.
     */
    @Rule
    public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void anAccountsContactsTabListsItsContacts() throws Exception {
        // Opens Accounts with the same module arguments AccountTest uses.
        CustomViewActivity home = Customers.openModule("Accounts", "2", "Accounts", "Accounts");
        Customers.tap(compose, "Globex");
        CustomerDetailsActivity details = Customers.next(home, CustomerDetailsActivity.class);
        // the sub-tab bar (the row that holds Tickets) scrolled to its Contacts tab
        SemanticsMatcher tab = FiltersKt.hasText(details.getString(R.string.title_contacts), false, false);
        // Picks out the tab bar as the node with a scroll-to-index action that contains the
        // Tickets text, and scrolls it until the Contacts tab is composed.
        ActionsKt.performScrollToNode(compose.onNode(FiltersKt.hasScrollToIndexAction().and(FiltersKt.hasAnyDescendant(
                FiltersKt.hasText(details.getString(R.string.title_tickets), false, false))), false), tab);
        // The ancestor condition restricts the match to the Contacts text inside that scrollable
        // bar; onNode expects exactly one match.
        ActionsKt.performClick(compose.onNode(tab.and(FiltersKt.hasAnyAncestor(FiltersKt.hasScrollToIndexAction())), false));
        Customers.next(details, RelatedListDataActivity.class);

        // Globex's contact only: the server's contacts of account 6001
        assertFalse(DeskServer.served("contacts").toString(),
                DeskServer.served("GET https://desk.dc-global.example/api/v1/contacts/search 200").isEmpty());
        Customers.listed(compose, "Carol Customer");
        // Only Globex's contact is listed, not another customer's.
        Customers.row(compose, "Dan Doe").assertDoesNotExist();
    }
}
