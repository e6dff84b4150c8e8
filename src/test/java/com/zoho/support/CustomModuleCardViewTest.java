/*
 * Opens the sales orders module and switches its header from the table layout to the list layout
 * through the more-actions popup. It then checks the cards that result and opens one card's
 * details. The number of list reads taken before the switch is compared with the number
 * afterwards, so the switch must cause a fresh read. Customers.next picks up whichever screen the
 * card tap started.
 */
package com.zoho.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.custommodule.view.CustomModuleDetailActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/** A custom module's list switched from its table to its list (card) view: the view's records as cards; a card opens its details. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class CustomModuleCardViewTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theListViewShowsTheSalesOrdersAsCardsThatOpen() throws Exception {
        CustomViewActivity home = Customers.openModule("customModule", "2105", "Sales Orders", "cm_sales_orders");
        // Baseline count of list reads so far; the assertion after the switch needs a larger
        // number.
        int reads = DeskServer.served("GET https://desk.dc-global.example/api/v1/cm_sales_orders 200").size();
        // The view header's more action offers the list and table views.
        home.getWindow().getDecorView().findViewWithTag("MoreActionsView").performClick();
        StartProgram.settle(home);
        TicketListSortFilterTest.tapPopup(home, home.getString(R.string.list_view));
        StartProgram.settle(home);
        assertTrue(DeskServer.served("GET https://desk.dc-global.example/api/v1/cm_sales_orders 200").size() > reads);
        List<String> texts = Customers.texts(home);
        assertTrue(texts.toString(), texts.containsAll(List.of("SO-1001", "SO-1002", "SO-1004")));
        // The table's column header must be gone, which shows the cards replaced the table rather
        // than being added beside it.
        assertFalse(texts.toString(), texts.contains("ORDER NAME"));

        Customers.click(home, "SO-1002");
        CustomModuleDetailActivity details = Customers.next(home, CustomModuleDetailActivity.class);
        assertFalse(DeskServer.served("GET https://desk.dc-global.example/api/v1/cm_sales_orders/7002 200").isEmpty());
        assertTrue(Customers.texts(details).contains("SO-1002"));
    }
}
