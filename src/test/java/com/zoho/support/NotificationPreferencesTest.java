/*
 * Opens the notification-preferences screen from settings, checks the first two switches' starting
 * states, flips the second and expects one PATCH to have been served. It then finishes the screen,
 * builds a fresh one and expects exactly one more batch read, with the second switch still on. The
 * batch-read count is taken before the new screen is built, so the later assertion counts only the
 * read made by that new screen.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.notification.notificationPreferences.ui.NotificationPreferencesActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The agent's mobile notification preferences of department 8, from the settings: read and changed on the server. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class NotificationPreferencesTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void preferencesOfTheDepartmentLoadAndSave() throws Exception {
        NotificationPreferencesActivity prefs = SignedInHome.openFromSettings(R.id.settings_notification_layout,
                NotificationPreferencesActivity.class);
        StartProgram.settle(prefs);
        // The department's defaults: new tickets on, task reminders off.
        RecyclerView list = prefs.findViewById(R.id.custom_notification_list);
        assertTrue(toggle(list, 0).isChecked());
        assertFalse(toggle(list, 1).isChecked());

        toggle(list, 1).performClick();
        // Settling lets the work started by the click run before the served PATCH requests are
        // counted.
        StartProgram.settle(prefs);
        assertEquals(1, DeskServer.served("PATCH https://desk.dc-global.example/api/v1/myMobileNotificationPreferences 200").size());
        // Opened again, it reads them from the server: task reminders stay on.
        int reads = DeskServer.served("POST https://desk.dc-global.example/api/v1/batchCall 200").size();
        prefs.finish();
        // setup() takes the new activity through create, start and resume, so it loads its
        // preferences again rather than reusing the finished screen's state.
        prefs = Robolectric.buildActivity(NotificationPreferencesActivity.class).setup().get();
        StartProgram.settle(prefs);
        list = prefs.findViewById(R.id.custom_notification_list);
        assertEquals(reads + 1, DeskServer.served("POST https://desk.dc-global.example/api/v1/batchCall 200").size());
        assertTrue(toggle(list, 1).isChecked());
    }

    private static Switch toggle(RecyclerView list, int position) {
        // A view holder exists only for positions the list has laid out; for a row off screen
        // findViewHolderForAdapterPosition returns null and this line throws NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.custom_notification_switch_single);
    }
}
