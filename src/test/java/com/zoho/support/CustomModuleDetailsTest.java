package com.zoho.support;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.custommodule.view.CustomModuleDetailActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/** A sales order's details, opened as a row of the module's list opens them: its fields and the actions the profile allows. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class CustomModuleDetailsTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aSalesOrdersDetailsShowItsFieldsAndTheAllowedActions() throws Exception {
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
        // The record and its layout's fields from the server; the agent's profile allows editing and deleting.
        assertTrue(Customers.texts(details).containsAll(List.of("Sales Order", "Order Name", "SO-1001", "Amount", "250.00", "Stage", "Confirmed")));
        Menu menu = details.toolbar.getMenu();
        assertTrue(menu.findItem(R.id.edit_custom_module).isVisible() && menu.findItem(R.id.delete_custom_module).isVisible());
    }
}
