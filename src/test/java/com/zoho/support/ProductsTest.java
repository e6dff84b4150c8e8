/*
 * Checks that opening the signed-in home screen and letting it settle sends one product-list
 * request and stores the returned products through the content provider. The test then reads the
 * stored name and code columns for portal 7 back through the content resolver and compares them
 * with the single expected product.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** The home screen downloads each department's products from the server and keeps them for the product lookups. */
@RunWith(AndroidJUnit4.class)
public class ProductsTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theHomeScreenKeepsTheDepartmentsProducts() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        StartProgram.settle(home);
        // Exactly one matching request must have been served; a second fetch while settling would
        // give a count of 2 and fail.
        assertEquals(1, DeskServer.served("POST https://mproxy2.dc-global.example/zd/getListOfProducts 200").size());
        List<String> names = new ArrayList<>();
        try (Cursor stored = home.getContentResolver().query(SupportDatabaseContract.SupportProductNameLookupColumns.CONTENT_URI,
                new String[]{"PRODUCTNAME", "PRODUCTCODE"}, "PORTALID = ?", new String[]{"7"}, null)) {
            while (stored.moveToNext()) names.add(stored.getString(0) + " " + stored.getString(1));
        }
        assertEquals(List.of("Widget Pro WP-1"), names);
    }
}
