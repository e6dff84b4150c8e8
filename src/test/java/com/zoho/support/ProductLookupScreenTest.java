/*
 * Checks that the lookup screen, started offline with the products module and the extras a request
 * form passes, builds its list fragment with a list view inside. The signed-in home screen gives
 * the starting context, and the sign-out after each test clears the session for the next one.
 */
package com.zoho.support;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.zoho.support.lookup.view.LookUpActivityNew;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** A form's product field opens the products lookup (offline), with the extras its caller gives. */
@RunWith(AndroidJUnit4.class)
public class ProductLookupScreenTest {

    @After
    public void signOut() {
        // Runs after every test, even a failed one, so the next test starts signed out.
        SignedInHome.signOut();
    }

    @Test
    public void aFormsProductFieldOpensTheProductsLookup() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // As RequestFormFragment.openProductLookup starts it.
        Intent i = new Intent(home, LookUpActivityNew.class);
        i.putExtra("portalid", "7");
        i.putExtra("departmentid", "8");
        // The literal text "null" is passed, not a null reference, so the extra is present and
        // holds those four letters.
        i.putExtra("CURRENTLY_SELECTED_ID", "null");
        i.putExtra("lookup_Field_Id", "302");
        i.putExtra("moduleType", com.zoho.support.base.domain.model.Module.PRODUCTS);
        i.putExtra("enableAddEntity", false);
        LookUpActivityNew lookup = TicketListScreen.openOffline(home, i);
        // The products list sits in the fragment tagged for contacts; a missing fragment or view
        // fails here with a NullPointerException before the assertion is reached.
        View products = lookup.getSupportFragmentManager().findFragmentByTag("ContactsListFragment").getView();
        assertNotNull(products.findViewById(R.id.contacts_list));
    }
}
