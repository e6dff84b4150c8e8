/*
 * Opens Carol Customer's details from the Contacts module, clicks the CRM info entry and checks
 * that a CRM field label and its value appear among the screen's texts. The texts are gathered
 * from the whole details screen after settling, so the check passes wherever on the screen the two
 * strings show.
 */
package com.zoho.support;

import static org.junit.Assert.assertTrue;

import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.customers.view.detail.CustomerDetailsActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/** A contact mapped to a CRM contact (Carol): her details' CRM tab shows that record, read from the server. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ContactCrmInfoJobTest {

    @Rule
    public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aMappedContactsCrmTabShowsHerCrmRecord() throws Exception {
        CustomViewActivity home = Customers.openModule("Contacts", "1", "Contacts", "Contacts");
        Customers.tap(compose, "Carol Customer");
        CustomerDetailsActivity details = Customers.next(home, CustomerDetailsActivity.class);
        Customers.click(details, details.getString(R.string.crm_info));
        StartProgram.settle(details);
        List<String> texts = Customers.texts(details);
        // containsAll checks presence only, not that the value sits beside its label; the full
        // list is printed when it fails.
        assertTrue(texts.toString(), texts.containsAll(List.of("Lead Source", "Trade Show")));
    }
}
