/*
 * Walks one account through add, view, edit and delete in the Accounts module. Each step is
 * checked by counting DeskServer log entries for an exact method, URL and status, and by the texts
 * the screens show. After the add and after the delete, the module is selected again and settled
 * so the list reflects the change.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.customers.view.detail.CustomerDetailsActivity;
import com.zoho.support.lookup.view.LookupFormActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The accounts list: a new account, its details with their ticket counts, an edit and a delete. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class AccountTest {

    /**
     * An empty rule; the activities come from the helpers and the rule reads their Compose
     * content.
     */
    @Rule
    public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void anAccountIsAddedShownEditedAndDeleted() throws Exception {
        CustomViewActivity home = Customers.openModule("Accounts", "2", "Accounts", "Accounts");
        Customers.tap(compose, home.getString(R.string.title_add_account));
        LookupFormActivity form = Customers.next(home, LookupFormActivity.class);
        Customers.fill(form, "accountName", "Initech");
        Customers.fill(form, "website", "https://initech.test");
        Customers.save(form);
        // Exactly one POST to the accounts collection, answered 200.
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/accounts 200").size());
        // Selecting the module again and settling is what makes the list show the new account.
        home.onModuleSelected("Accounts", "2", "Accounts", "Accounts");
        StartProgram.settle(home);
        Customers.listed(compose, "Initech");

        // Globex's details: its fields and its contacts' tickets counted by the server.
        Customers.tap(compose, "Globex");
        CustomerDetailsActivity details = Customers.next(home, CustomerDetailsActivity.class);
        // containsAll checks that the fields are present, not their order.
        assertTrue(Customers.texts(details).containsAll(java.util.List.of("Globex", "info@globex.test", "https://globex.test", "Manufacturing")));
        // Opening the details makes one request for account 6001's statistics.
        assertEquals(1, DeskServer.served("GET https://desk.dc-global.example/api/v1/accounts/6001/statistics 200").size());

        Toolbar toolbar = details.findViewById(R.id.common_toolbar);
        // Runs the edit menu action directly, without opening the toolbar's menu.
        toolbar.getMenu().performIdentifierAction(R.id.editCustomer, 0);
        LookupFormActivity edit = Customers.next(details, LookupFormActivity.class);
        // The edit form opens filled with the account's current name.
        assertEquals("Globex", Customers.text(edit, "accountName"));
        Customers.fill(edit, "phone", "+1 555 0299");
        Customers.save(edit);
        // The edit goes out as one PATCH to account 6001.
        assertEquals(1, DeskServer.served("PATCH https://desk.dc-global.example/api/v1/accounts/6001 200").size());
        // Once the form has returned to the details screen, the new phone number shows there.
        Customers.returned(details, edit);
        assertTrue(Customers.texts(details).contains("+1 555 0299"));

        toolbar.getMenu().performIdentifierAction(R.id.deleteCustomer, 0);
        Customers.confirm(details);
        // The delete goes out as one PUT to the accounts collection, answered 204, and the details
        // screen then finishes.
        assertEquals(1, DeskServer.served("PUT https://desk.dc-global.example/api/v1/accounts 204").size());
        assertTrue(details.isFinishing());
        home.onModuleSelected("Accounts", "2", "Accounts", "Accounts");
        StartProgram.settle(home);
        // After the reload, the account added earlier is still listed and Globex is gone.
        Customers.listed(compose, "Initech");
        Customers.row(compose, "Globex").assertDoesNotExist();
    }
}
