/*
 * Signs in as an agent, goes from home to settings to notification preferences, and reads each
 * notification row's department chips. Adding Billing to the second row through the departments
 * bottom sheet is saved when the sheet is dismissed, which the count of batch calls before and
 * after shows. Reopening the screen makes one more batch call and shows the same chips. chips and
 * texts gather the visible texts under a row through StartProgram.collectTexts.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.notification.notificationPreferences.ui.NotificationPreferencesActivity;
import com.zoho.support.module.settings.SettingsActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An agent of two departments adds Billing to the task reminders through the departments sheet of the notification
 * preferences: the sheet's edits are saved per department in one batch, and the server's copy reads back.
 */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class NotificationPreferencesDepartmentsTest {

    /**
     * Matched against the requests DeskServer has served. Only growth in the count is asserted, so
     * batch calls made before the sheet opens don't matter.
     */
    private static final String BATCH = "POST https://desk.dc-global.example/api/v1/batchCall 200";

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theDepartmentsSheetSavesEachDepartmentsReminders() throws Exception {
        // The server is started before the sign-in that uses it.
        DeskServer.start();
        CustomViewActivity home = (CustomViewActivity) StartProgram.run("dee@helpdesk.test");
        home.findViewById(R.id.moduleSettingsLayout).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.settings_notification_layout).performClick();
        Intent next = StartProgram.settle(settings);
        NotificationPreferencesActivity prefs = Robolectric.buildActivity(NotificationPreferencesActivity.class, next).setup().get();
        StartProgram.settle(prefs);
        // One row a notification, with its departments' chips: new tickets in Sales only, no task reminders.
        RecyclerView list = prefs.findViewById(R.id.custom_notification_list);
        // Rows are read by adapter position, so the list's order of notifications decides which
        // row is the reminders row.
        assertEquals(Collections.singletonList("Sales"), chips(list, 0));
        assertEquals(Collections.emptyList(), chips(list, 1));

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.custom_notification_department_add_layout).performClick();
        StartProgram.settle(prefs);
        DialogFragment sheet = (DialogFragment) prefs.getSupportFragmentManager().findFragmentByTag("DEPARTMENT_BOTTOM_SHEET");
        RecyclerView departments = sheet.requireView().findViewById(R.id.recycler_view);
        // Each position is visited, and only the row whose texts include Billing is clicked.
        for (int i = 0; i < departments.getAdapter().getItemCount(); i++) {
            // Every position must already be bound, otherwise findViewHolderForAdapterPosition
            // returns null.
            View row = departments.findViewHolderForAdapterPosition(i).itemView;
            if (texts(row).contains("Billing")) row.performClick();
        }
        // The count is taken before dismissing, so the +1 below isolates the save that the
        // dismissal triggers.
        int batches = DeskServer.served(BATCH).size();
        sheet.dismiss();
        StartProgram.settle(prefs);
        assertEquals(batches + 1, DeskServer.served(BATCH).size());
        assertEquals(Collections.singletonList("Billing"), chips(list, 1));

        // Opened again, the departments' preferences come from the server.
        prefs.finish();
        // Built without an intent, the screen loads again, and the batches + 2 check below counts
        // the read it makes.
        prefs = Robolectric.buildActivity(NotificationPreferencesActivity.class).setup().get();
        StartProgram.settle(prefs);
        assertEquals(batches + 2, DeskServer.served(BATCH).size());
        list = prefs.findViewById(R.id.custom_notification_list);
        assertEquals(Collections.singletonList("Sales"), chips(list, 0));
        assertEquals(Collections.singletonList("Billing"), chips(list, 1));
    }

    /**
     * A row's chips are the texts under its department list, in view order. The row must be bound.
     */
    private static List<String> chips(RecyclerView list, int row) {
        return texts(list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.custom_notification_department_list));
    }

    /**
     * A new list is filled on each call, so every caller compares a fresh snapshot.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        StartProgram.collectTexts(view, texts);
        return texts;
    }
}
