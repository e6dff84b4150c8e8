/*
 * Goes from privacy settings to the open-source licence list, lays the list out by hand so its
 * rows exist, taps the sixth row and polls until the detailed licence view shows text starting
 * with the Roboto Apache header. The licence screen is built by show, which pauses Robolectric's
 * choreographer so frames do not run on their own. show also keeps the screen's controller so the
 * after-method can pause, stop and destroy it. waitFor then moves the paused main looper on in 20
 * ms steps until the condition holds.
 */
package com.zoho.support;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.settings.OpenSourceLicenseActivity;
import com.zoho.support.module.settings.PrivacySettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Privacy settings' open-source row lists the licences, and a row shows its licence. */
@RunWith(AndroidJUnit4.class)
public class OpenSourceLicencesTest {

    /**
     * Controller of the last screen built by show; it stays null when a test never reaches show,
     * which the after-method checks.
     */
    private ActivityController<?> controller;

    @After
    public void signOut() {
        if (controller != null) controller.pause().stop().destroy();
        SignedInHome.signOut();
    }

    private <T extends Activity> T show(Class<T> screen, Intent intent) {
        // With the choreographer paused, frames run only when the looper's clock is advanced, as
        // waitFor does.
        ShadowChoreographer.setPaused(true);
        ActivityController<T> opened = Robolectric.buildActivity(screen, intent).setup();
        controller = opened;
        ShadowLooper.idleMainLooper();
        return opened.get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        // The condition is checked once before the loop, so a condition already true costs no
        // sleep; otherwise each round sleeps about 50 ms and advances 20 ms of looper time until
        // 30 000 ms of wall clock pass, and then assertTrue fails.
        for (long deadline = System.currentTimeMillis() + 30_000; !met && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(50);
            // Frames are held back: the clock moves on so that a traversal's barrier lets posted work through.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    @Test
    public void openSourceRowListsTheLicencesAndARowShowsItsLicence() throws Exception {
        PrivacySettingsActivity privacy = SignedInHome.openFromSettings(R.id.settings_privacy_security_layout, PrivacySettingsActivity.class);
        privacy.findViewById(R.id.settings_open_source_license_layout).performClick();
        OpenSourceLicenseActivity licences = show(OpenSourceLicenseActivity.class, Shadows.shadowOf(privacy).getNextStartedActivity());
        ListView list = licences.findViewById(R.id.licenses_list);
        // measure(0, 0) passes UNSPECIFIED specs on both sides; with the 1080 by 1920 layout that
        // follows, the ListView creates its child rows, without which getChildAt(5) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The sixth row is the Roboto font.
        list.getChildAt(5).performClick();
        ShadowLooper.idleMainLooper();
        // The null check comes first because the detail view may not be in the hierarchy yet when
        // polling starts.
        waitFor(() -> licences.findViewById(R.id.detailed_license_view) != null && ((TextView) licences.findViewById(R.id.detailed_license_view))
                .getText().toString().startsWith(licences.getString(R.string.roboto_apache_header)));
    }
}
