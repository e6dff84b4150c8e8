/*
 * Checks that the intermediary form activity, started with the extras of a status change to Closed
 * on ticket 5001, hosts a quick-action form fragment under the form tag with its form view
 * inflated. The activity is built through the full Robolectric lifecycle, and the main looper is
 * idled so fragment work commits before the lookup.
 */
package com.zoho.support;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zoho.support.tickets.view.IntermediaryFormActivity;
import com.zoho.support.tickets.view.QuickActionFormFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** A status change from the list that needs more fields opens the quick-action form. */
@RunWith(AndroidJUnit4.class)
public class QuickActionFormScreenTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aStatusChangeFromTheListOpensTheQuickActionForm() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // As TicketListFragment.openStatusChangeForm starts it when the new status needs more fields.
        Intent i = new Intent(home, IntermediaryFormActivity.class);
        i.putExtra("orgId", "7");
        i.putExtra("departmentId", "8");
        i.putExtra("department", "Sales");
        i.putExtra("entityId", "101");
        i.putExtra("Status", "Open");
        i.putExtra("ticketID", "5001");
        i.putExtra("statusType", "Open");
        i.putExtra("hasBlueprint", false);
        i.putExtra("isEditMode", true);
        i.putExtra("layoutId", "9");
        i.putExtra("isClosureNotificationEnabled", false);
        i.putExtra("quickActionField", "status");
        i.putExtra("quickActionValue", "Closed");
        i.putExtra("from", "TicketDetails");
        // setup() runs create, start and resume and makes the window visible, but fragment
        // transactions posted to the main looper still need the idle that follows.
        IntermediaryFormActivity a = Robolectric.buildActivity(IntermediaryFormActivity.class, i).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment form = a.getSupportFragmentManager().findFragmentByTag("ticketFormTag");
        assertTrue(form instanceof QuickActionFormFragment);
        // requireView throws if the fragment has no view yet, so this also fails when the form was
        // never inflated.
        assertTrue(form.requireView().findViewById(R.id.form_view) != null);
    }
}
