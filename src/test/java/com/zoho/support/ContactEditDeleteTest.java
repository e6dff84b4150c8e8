/*
 * Runs edit and then delete on Carol Customer's details screen, sharing one details activity and
 * one toolbar. Edit opens LookupFormActivity filled with her last name, and a changed phone is
 * saved as one PATCH and shows on the details screen once the form returns. Delete is confirmed,
 * sent as one PUT answered with 204, and finishes the details screen. Reselecting the Contacts
 * module reloads the list, which must show Dan Doe but not her.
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


/** A contact's details screen: its Edit action saves a changed phone, its Delete action removes the contact. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ContactEditDeleteTest {

    @Rule
    public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aContactIsEditedAndThenDeleted() throws Exception {
        CustomViewActivity home = Customers.openModule("Contacts", "1", "Contacts", "Contacts");
        Customers.tap(compose, "Carol Customer");
        CustomerDetailsActivity details = Customers.next(home, CustomerDetailsActivity.class);
        Toolbar toolbar = details.findViewById(R.id.common_toolbar);

        // performIdentifierAction runs the menu item by id as if it were chosen, without opening
        // the menu; 0 passes no flags.
        toolbar.getMenu().performIdentifierAction(R.id.editCustomer, 0);
        LookupFormActivity form = Customers.next(details, LookupFormActivity.class);
        // The form holds the contact's values.
        assertEquals("Customer", Customers.text(form, "lastName"));
        Customers.fill(form, "phone", "+1 555 0399");
        Customers.save(form);
        // Exactly one PATCH to her contact id, so a double save fails as well.
        assertEquals(1, DeskServer.served("PATCH https://desk.dc-global.example/api/v1/contacts/6101 200").size());
        // Back on the details: the new phone shows.
        Customers.returned(details, form);
        assertTrue(Customers.texts(details).contains("+1 555 0399"));

        toolbar.getMenu().performIdentifierAction(R.id.deleteCustomer, 0);
        Customers.confirm(details);
        // Deletion goes out as a PUT to the contacts collection, not a DELETE on her id, and the
        // server answers 204.
        assertEquals(1, DeskServer.served("PUT https://desk.dc-global.example/api/v1/contacts 204").size());
        assertTrue(details.isFinishing());
        // The list read again from the server no longer has her.
        home.onModuleSelected("Contacts", "1", "Contacts", "Contacts");
        StartProgram.settle(home);
        // Waiting for Dan Doe first makes sure the reloaded list is showing before her absence is
        // checked, so an empty list cannot pass the next line.
        Customers.listed(compose, "Dan Doe");
        Customers.row(compose, "Carol Customer").assertDoesNotExist();
    }
}
