package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.android.material.textfield.TextInputLayout;
import com.zoho.support.lookup.view.LookupFormActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The contacts list's add button: the contact form, its mandatory last name, and the new contact in the list. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ContactAddTest {

    @Rule
    public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aContactIsAddedOnceItsLastNameIsGiven() throws Exception {
        CustomViewActivity home = Customers.openModule("Contacts", "1", "Contacts", "Contacts");
        Customers.tap(compose, home.getString(R.string.title_add_contact));
        LookupFormActivity form = Customers.next(home, LookupFormActivity.class);
        Customers.fill(form, "firstName", "Eve");
        Customers.fill(form, "email", "eve@example.test");

        // Saved without its last name: the form says so on the field and sends nothing.
        Customers.save(form);
        TextInputLayout field = form.getWindow().getDecorView().<View>findViewWithTag(3322L).findViewById(R.id.text_input_layout);
        assertEquals(form.getString(R.string.field_cannot_be_blank, form.getString(R.string.common_last_name)),
                String.valueOf(field.getError()));
        assertTrue(DeskServer.served("POST https://desk.dc-global.example/api/v1/contacts ").isEmpty());

        Customers.fill(form, "lastName", "Evans");
        Customers.save(form);
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/contacts 200").size());
        assertTrue(form.isFinishing());

        // The list read again from the server shows the new contact.
        home.onModuleSelected("Contacts", "1", "Contacts", "Contacts");
        StartProgram.settle(home);
        Customers.listed(compose, "Eve Evans");
    }
}
