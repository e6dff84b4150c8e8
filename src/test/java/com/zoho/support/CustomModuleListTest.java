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

/** A custom module's table: the records of its default view as rows, with the view's columns; a row opens its details. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class CustomModuleListTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theSalesOrdersOfTheDefaultViewShowAsRowsAndOpen() throws Exception {
        CustomViewActivity home = Customers.openModule("customModule", "2105", "Sales Orders", "cm_sales_orders");
        // The columns of the view (All cm_sales_orders) and the records in it, from the server.
        assertFalse(DeskServer.served("GET https://desk.dc-global.example/api/v1/views/1301/selectedFields").isEmpty());
        List<String> texts = Customers.texts(home);
        assertTrue(texts.toString(), texts.containsAll(List.of("ORDER NAME", "SO-1001", "SO-1002", "SO-1004", "250.00")));

        Customers.click(home, "SO-1001");
        CustomModuleDetailActivity details = Customers.next(home, CustomModuleDetailActivity.class);
        assertFalse(DeskServer.served("GET https://desk.dc-global.example/api/v1/cm_sales_orders/7001 200").isEmpty());
        assertTrue(Customers.texts(details).containsAll(List.of("SO-1001", "250.00", "Confirmed")));
    }
}
