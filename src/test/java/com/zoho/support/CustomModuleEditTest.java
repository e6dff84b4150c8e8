/*
 * Starts a sales order's details directly and edits its amount in the form reached from the edit
 * menu item. It then checks the details once the form's result is handed back. Customers.next
 * records the form's start intent, and Customers.returned later reuses it. So returned must follow
 * the next that opened the form, with no other next call between them.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.custommodule.view.CustomModuleDetailActivity;
import com.zoho.support.custommodule.view.form.CustomModuleFormActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/** A sales order edited from its details through the module's form: the details show the saved change. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class CustomModuleEditTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aSalesOrderEditedFromItsDetailsShowsTheChange() throws Exception {
        CustomViewActivity home = Customers.openModule("customModule", "2105", "Sales Orders", "cm_sales_orders");
        Intent intent = new Intent(home, CustomModuleDetailActivity.class);
        intent.putExtra("orgId", 7L);
        intent.putExtra("module", "sales_orders");
        intent.putExtra("moduleLabel", "Sales Order");
        intent.putExtra("moduleApiName", "cm_sales_orders");
        intent.putExtra("entityId", 7002L);
        intent.putExtra("departmentId", 8L);
        intent.putExtra("fromRelatedListData", false);
        // As a row of the module's list starts it.
        CustomModuleDetailActivity details = (CustomModuleDetailActivity) StartProgram.launch(intent).get();
        StartProgram.settle(details);
        assertTrue(Customers.texts(details).containsAll(List.of("SO-1002", "90.00")));

        details.toolbar.getMenu().performIdentifierAction(R.id.edit_custom_module, 0);
        CustomModuleFormActivity form = Customers.next(details, CustomModuleFormActivity.class);
        // The form opens filled with the stored amount, not blank.
        assertEquals("90.00", Customers.text(form, "cf_amount"));
        Customers.fill(form, "cf_amount", "120.00");
        Customers.save(form);
        // Exactly one PATCH of record 7002 with status 200 must have been served; a second save
        // would make the count 2 and fail this.
        assertEquals(1, DeskServer.served("PATCH https://desk.dc-global.example/api/v1/cm_sales_orders/7002 200").size());
        assertTrue(form.isFinishing());

        Customers.returned(details, form);
        List<String> shown = Customers.texts(details);
        assertTrue(shown.containsAll(List.of("SO-1002", "120.00")));
        // The old amount must be absent, so the details replaced the value rather than showing
        // both.
        assertFalse(shown.contains("90.00"));
    }
}
