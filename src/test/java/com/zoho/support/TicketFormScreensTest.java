/*
 * Builds the time entry form screen straight from an explicit intent carrying the extras the list
 * screen would pass, so the test controls each value. The activity is driven through its lifecycle
 * by a controller kept in a field, and the @After hook tears it down before signing out. The form
 * fragment is looked up in its container, then its toolbar title and form view are checked.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.timeentry.view.TimeEntryFormActivity;
import app.review.ui.TimeEntryFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Screens a ticket's forms and actions open: a time entry. */
@RunWith(AndroidJUnit4.class)
public class TicketFormScreensTest {

    /**
     * Kept so the teardown can end the activity; it stays null if the test fails before building
     * it, which the null check allows.
     */
    private ActivityController<?> controller;

    @After
    public void signOut() {
        // Pause, stop and destroy run in the lifecycle's own order for a screen that is going
        // away.
        if (controller != null) controller.pause().stop().destroy();
        SignedInHome.signOut();
    }

    @Test
    public void addingATimeEntryToATicketOpensItsForm() throws Exception {
        SignedInHome.open();
        // As TimeEntryListFragment.openNewTimeEntryForm starts it from a ticket's time entries.
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), TimeEntryFormActivity.class);
        // The keys name the organisation, department and entity ids, plus where the form was
        // opened from and a billing value.
        i.putExtra("orgId", 7L);
        i.putExtra("departmentId", 8L);
        i.putExtra("entityId", 101L);
        i.putExtra("accFrom", "TimeEntryListView");
        i.putExtra("Billing", 2);
        ActivityController<TimeEntryFormActivity> c = Robolectric.buildActivity(TimeEntryFormActivity.class, i);
        controller = c;
        TimeEntryFormActivity a = c.setup().get();
        // setup runs create, start and resume; idling the main looper runs the work they posted
        // before the fragment is looked up.
        ShadowLooper.idleMainLooper();
        Fragment form = a.getSupportFragmentManager().findFragmentById(R.id.te_form_fragment);
        assertTrue(form instanceof TimeEntryFragment);
        Toolbar toolbar = form.requireView().findViewById(R.id.action_bar);
        assertEquals(a.getString(R.string.add_time_entry), toolbar.getTitle().toString());
        assertTrue(form.requireView().findViewById(R.id.form_view) != null);
    }
}
