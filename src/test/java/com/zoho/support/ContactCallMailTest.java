/*
 * Checks the call and mail actions on Dan Doe's details screen by the intents they produce, with
 * no dialer or mail app running. The phone icon starts a dial intent at once, read from the
 * shadow's queue of started activities. The mail icon opens a choice whose send-a-mail entry leads
 * to a chooser, and the intent wrapped inside that chooser is checked as a mailto send.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.customers.view.detail.CustomerDetailsActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A contact's details call her (the dialer with her phone) and mail her (a mail app for her address). */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ContactCallMailTest {

    @Rule
    public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aContactsDetailsDialAndMailHer() throws Exception {
        CustomViewActivity home = Customers.openModule("Contacts", "1", "Contacts", "Contacts");
        Customers.tap(compose, "Dan Doe");
        CustomerDetailsActivity details = Customers.next(home, CustomerDetailsActivity.class);

        details.findViewById(R.id.phoneDetailsIcon).performClick();
        // getNextStartedActivity takes the oldest queued intent, so this is the dial intent only
        // if nothing else was started earlier.
        Intent dial = Shadows.shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // getSchemeSpecificPart drops the tel scheme and leaves the number as stored, spaces
        // included.
        assertEquals("+1 555 0301", dial.getData().getSchemeSpecificPart());

        details.findViewById(R.id.mailDetailsIcon).performClick();
        StartProgram.settle(details);
        Customers.tapText(compose, details.getString(R.string.send_a_mail));
        Intent chooser = StartProgram.settle(details);
        // The chooser carries the real mail intent in EXTRA_INTENT, and only that inner intent is
        // checked.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:dan@example.test", String.valueOf(mail.getData()));
    }
}
