/*
 * Starts the department lookup with the extras that a ticket's move action passes, opening it
 * through TicketListScreen.openOffline. It then pumps the main looper until the view model reports
 * that loading has ended. With no network the refresh cannot bring data, so the test only checks
 * that the loader turns off before the deadline.
 */
package com.zoho.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import com.zoho.support.departments.view.SingleSelectionLookupActivity;
import com.zoho.support.departments.view.SingleSelectionLookupViewModel;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Moving a ticket opens the department picker (offline): its refresh fails and the loader goes off. */
@RunWith(AndroidJUnit4.class)
public class DepartmentPickerScreenTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void movingATicketOpensTheDepartmentPicker() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // As TicketPresenter starts it for the ticket details' "move" action.
        Intent i = new Intent(home, SingleSelectionLookupActivity.class);
        i.putExtra("portalid", "7");
        i.putExtra("departmentid", "8");
        i.putExtra("CustomViewId", "12");
        i.putExtra("caseid", "101");
        i.putExtra("lookupName", "departmentId");
        // The final assertion depends on the refresh ending with no network rather than staying in
        // progress.
        SingleSelectionLookupActivity picker = TicketListScreen.openOffline(home, i);
        assertNotNull(picker.findViewById(R.id.composeView));
        SingleSelectionLookupViewModel departments = new ViewModelProvider(picker).get(SingleSelectionLookupViewModel.class);
        // Polls with a 30 s cap: each pass sleeps 20 ms so background work can move on, then runs
        // main-looper tasks due within 20 ms so values posted to the main thread get applied. If
        // the cap is reached, the assertion after the loop fails.
        for (long deadline = System.currentTimeMillis() + 30_000; departments.isLoading().getValue() && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertFalse(departments.isLoading().getValue());
    }
}
