package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.custommodule.view.CustomModuleDetailActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;

/** A sales order deleted from its details: the server trashes it, the module's list is told so, and it opens no more. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class CustomModuleDeleteTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    /** The details of sales order 7002, as a row of the module's list starts them. */
    private static CustomModuleDetailActivity details(CustomViewActivity home) throws Exception {
        Intent intent = new Intent(home, CustomModuleDetailActivity.class);
        intent.putExtra("orgId", 7L);
        intent.putExtra("module", "sales_orders");
        intent.putExtra("moduleLabel", "Sales Order");
        intent.putExtra("moduleApiName", "cm_sales_orders");
        intent.putExtra("entityId", 7002L);
        intent.putExtra("departmentId", 8L);
        intent.putExtra("fromRelatedListData", false);
        CustomModuleDetailActivity details = (CustomModuleDetailActivity) StartProgram.launch(intent).get();
        StartProgram.settle(details);
        return details;
    }

    @Test
    public void aSalesOrderDeletedFromItsDetailsIsGone() throws Exception {
        CustomViewActivity home = Customers.openModule("customModule", "2105", "Sales Orders", "cm_sales_orders");
        CustomModuleDetailActivity details = details(home);
        assertTrue(Customers.texts(details).containsAll(List.of("SO-1002", "90.00")));

        details.toolbar.getMenu().performIdentifierAction(R.id.delete_custom_module, 0);
        StartProgram.settle(details);
        assertEquals(1, DeskServer.served("POST https://desk.dc-global.example/api/v1/cm_sales_orders/moveToTrash 200").size());
        assertTrue(details.isFinishing());
        // The module's list is told which record went (action 20), and reads its records again.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(details).getResultCode());
        assertEquals(20, Shadows.shadowOf(details).getResultIntent().getIntExtra("EXTRA_ACTION", 0));

        // The server no longer has it, nor does the stored copy: its details show nothing of it.
        CustomModuleDetailActivity again = details(home);
        assertFalse(DeskServer.served("GET https://desk.dc-global.example/api/v1/cm_sales_orders/7002 404").isEmpty());
        assertFalse(Customers.texts(again).contains("SO-1002"));
    }
}
