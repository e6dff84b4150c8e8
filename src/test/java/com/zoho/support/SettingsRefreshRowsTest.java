/*
 * Drives two refresh rows of the settings screen against the test server and checks what each
 * leaves behind. Before each tap the test counts the matching requests already in the server log,
 * so that requests made while signing in are not counted. The portal refresh must add one
 * successful department read, keep the screen open and store only Sales for portal 7. The
 * time-tracking refresh must add one successful read, show the success toast and leave tracking on
 * for department 8.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.settings.SettingsActivity;
import com.zoho.support.network.APIException;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.DeskPreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The settings screen's refresh rows: the agent's departments of the portal are read again from the replacement and stored for the
 * portal (the drawer is told through the screen's result); every department's time-tracking settings are read again
 * and kept, and the screen says so.
 */
@RunWith(AndroidJUnit4.class)
public class SettingsRefreshRowsTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void portalDataAndTimeTrackingPreferencesAreReadAgainAndKept() throws Exception {
        SettingsActivity settings = SignedInHome.settings();
        ShadowLooper.idleMainLooper();

        int read = DeskServer.served("/api/v1/myDepartments").size();
        settings.findViewById(R.id.settings_refresh_portal_data).performClick();
        // The wait ends on success or on the screen finishing; the next assert separates the two,
        // so a failed refresh fails there rather than at the wait.
        waitFor(() -> Shadows.shadowOf(settings).getResultCode() == Activity.RESULT_OK || settings.isFinishing());
        assertFalse("a failed refresh leaves settings", settings.isFinishing());
        List<String> reads = DeskServer.served("/api/v1/myDepartments");
        // Example: if sign-in had already made 1 read, the list now holds 2 and the new one sits
        // at index 1, which is read.
        assertEquals(read + 1, reads.size());
        assertTrue(reads.get(read), reads.get(read).endsWith(" 200"));
        // The agent's departments of portal 7 (the store's myDepartments: Sales only).
        assertEquals(Arrays.asList("Sales"), departments(settings, "7"));
        // A portal id with no stored departments gives an empty list.
        assertEquals(new ArrayList<String>(), departments(settings, "-1"));

        int asked = DeskServer.served("/zd/getTimeTrackSettings").size();
        settings.findViewById(R.id.settings_refresh_time_tracking_preferences).performClick();
        // The text is read once before the wait, so the condition compares each new toast against
        // a fixed string.
        String done = settings.getString(R.string.settings_metadata_refresh_success);
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        // Its department asked again; Sales (8) tracks time, as the store says.
        List<String> asks = DeskServer.served("/zd/getTimeTrackSettings");
        assertEquals(asked + 1, asks.size());
        assertTrue(asks.get(asked), asks.get(asked).endsWith(" 200"));
        // A one-element array lets the anonymous listener store a value that the test can read
        // afterwards.
        boolean[] tracking = {false};
        DeskPreferenceManager.getTimeTrackingPreference("7", "8", new DeskPreferenceManager.TimeTrackingPreferenceListener() {
            @Override
            public void onSuccess(boolean timerEnabled) {
                tracking[0] = timerEnabled;
            }

            @Override
            public void onFailure(APIException error) {
            }
        });
        // The flag is checked right after the call, so this passes only if onSuccess has already
        // run with true by then.
        assertTrue(tracking[0]);
    }

    /** The department names that the device keeps for a portal. */
    private static List<String> departments(Context context, String portalId) {
        // Reads only the rows for the given portal, sorted by name, and takes the one requested
        // column from each; try-with-resources closes the cursor.
        List<String> names = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(SupportDatabaseContract.DepartmentDetailsColumns.CONTENT_URI,
                new String[] {"DEPARTMENT_NAME"}, "PORTALID = ?", new String[] {portalId}, "DEPARTMENT_NAME")) {
            while (cursor.moveToNext()) names.add(cursor.getString(0));
        }
        return names;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 20 ms of real time so other threads can progress, then runs up to 100
        // ms of main-looper work, for at most 30 seconds in all.
        for (long deadline = System.currentTimeMillis() + 30_000; !condition.getAsBoolean() && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The condition is checked once more, so a wait that ran out fails here.
        assertTrue(condition.getAsBoolean());
    }
}
