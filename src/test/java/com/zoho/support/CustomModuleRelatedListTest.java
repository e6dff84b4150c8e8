package com.zoho.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.compose.ui.test.ActionsKt;
import androidx.compose.ui.test.FiltersKt;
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
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** A custom module's related list on a record's details: a contact's sales orders. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class CustomModuleRelatedListTest {

    @Rule
    public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aContactsSalesOrdersShowInItsRelatedList() throws Exception {
        CustomViewActivity home = Customers.openModule("Contacts", "1", "Contacts", "Contacts");
        Customers.tap(compose, "Carol Customer");
        CustomerDetailsActivity details = Customers.next(home, CustomerDetailsActivity.class);
        // The sub-tab bar lists the contact's related lists; the custom module's comes last, scrolled to.
        ActionsKt.performScrollToNode(compose.onNode(FiltersKt.hasScrollToIndexAction().and(FiltersKt.hasAnyDescendant(
                FiltersKt.hasText(details.getString(R.string.title_tickets), true, false))), false),
                FiltersKt.hasText("Sales Orders", true, false));
        Customers.tapText(compose, "Sales Orders");
        RelatedListDataActivity related = Customers.next(details, RelatedListDataActivity.class);
        // Her sales orders only, as the server's related list gives them.
        List<String> shown = Customers.texts(related);
        assertFalse(DeskServer.served("GET https://desk.dc-global.example/api/v1/relatedListData").isEmpty());
        assertTrue(shown.contains("SO-1001"));
        assertFalse(shown.contains("SO-1002"));
        // Her sales order opens its details there, read from the server under its module's api name.
        Customers.click(related, "SO-1001");
        StartProgram.settle(related);
        assertFalse(DeskServer.served("GET https://desk.dc-global.example/api/v1/cm_sales_orders/7001 200").isEmpty());
        assertTrue(Customers.texts(related).containsAll(List.of("250.00", "Confirmed")));
        // Turned (recreated from its saved state, as a rotation does), the screen still shows the record.
        ActivityController<?> screen = ReflectionHelpers.getField(Shadows.shadowOf(related), "controller");
        related.recreate();
        ShadowLooper.idleMainLooper();
        StartProgram.settle(screen.get());
        List<String> turned = Customers.texts(screen.get());
        assertTrue(turned.toString(), turned.containsAll(List.of("250.00", "Confirmed")));
    }
}
