package com.zoho.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.custommodule.view.CustomModuleDetailActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/** A sales order's own related list, a tab of its details: its follow-up orders, each opening its own details. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class CustomModuleRecordRelatedListTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aSalesOrdersFollowUpOrderOpensFromItsDetailsTab() throws Exception {
        CustomViewActivity home = Customers.openModule("customModule", "2105", "Sales Orders", "cm_sales_orders");
        Intent intent = new Intent(home, CustomModuleDetailActivity.class);
        intent.putExtra("orgId", 7L);
        intent.putExtra("module", "sales_orders");
        intent.putExtra("moduleLabel", "Sales Order");
        intent.putExtra("moduleApiName", "cm_sales_orders");
        intent.putExtra("entityId", 7001L);
        intent.putExtra("departmentId", 8L);
        intent.putExtra("fromRelatedListData", false);
        // As a row of the module's list starts it.
        CustomModuleDetailActivity details = (CustomModuleDetailActivity) StartProgram.launch(intent).get();
        StartProgram.settle(details);
        // The module's related lists from the server are tabs after the overview.
        assertFalse(DeskServer.served("GET https://desk.dc-global.example/api/v1/relatedListItems").isEmpty());
        Customers.click(details, "Follow-up Orders");
        StartProgram.settle(details);
        // The orders whose parent order (cf_parent_order) is SO-1001, as the server's related list gives them.
        assertFalse(DeskServer.served("GET https://desk.dc-global.example/api/v1/relatedListData").isEmpty());
        assertTrue(Customers.texts(details).contains("SO-1004"));

        Customers.click(details, "SO-1004");
        CustomModuleDetailActivity followUp = Customers.next(details, CustomModuleDetailActivity.class);
        assertFalse(DeskServer.served("GET https://desk.dc-global.example/api/v1/cm_sales_orders/7003 200").isEmpty());
        assertTrue(Customers.texts(followUp).containsAll(List.of("SO-1004", "40.00", "Draft")));
    }
}
