/*
 * Drives the encryption opt-in across two screens: it opens the privacy settings from a signed-in
 * home, clicks the encryption switch, confirms the dialog and reads the intent the settings screen
 * started. The test then launches that intent through show, which records the controller so the
 * @After method can tear the screen down before signing out. It checks the loading title and that
 * exactly one unit of unique work is queued under the encryption worker's name.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.work.WorkManager;

import com.zoho.support.module.settings.PrivacySettingsActivity;
import com.zoho.support.module.settings.encryption.DataEncryptionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

/** Privacy settings' encryption switch, confirmed, opens the encryption screen, which queues the encryption. */
@RunWith(AndroidJUnit4.class)
public class DataEncryptionTest {

    /**
     * Holds the controller of the last screen opened by show; it stays null in a test that opens
     * none, which signOut checks for.
     */
    private ActivityController<?> controller;

    @After
    public void signOut() {
        // Pausing, stopping and destroying in that order walks the activity back through its
        // lifecycle before the session is cleared.
        if (controller != null) controller.pause().stop().destroy();
        SignedInHome.signOut();
    }

    private <T extends Activity> T show(Class<T> screen, Intent intent) {
        // Frames are held back before setup so that nothing driven by the choreographer keeps
        // posting work while the looper is idled.
        ShadowChoreographer.setPaused(true);
        ActivityController<T> opened = Robolectric.buildActivity(screen, intent).setup();
        controller = opened;
        ShadowLooper.idleMainLooper();
        return opened.get();
    }

    @Test
    public void encryptionSwitchConfirmedOpensTheEncryptionScreenWhichQueuesTheEncryption() throws Exception {
        PrivacySettingsActivity privacy = SignedInHome.openFromSettings(R.id.settings_privacy_security_layout, PrivacySettingsActivity.class);
        privacy.findViewById(R.id.settings_encryption_switch).performClick();
        ShadowLooper.idleMainLooper();
        // The confirmation is found by its fragment tag; if that fragment is missing, this line
        // throws a NullPointerException instead of failing an assertion.
        AlertDialog confirm = (AlertDialog) ((DialogFragment) privacy.getSupportFragmentManager().findFragmentByTag("VTOUCHALERTDIALOGBUILDER")).getDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity only returns the recorded intent and does not start the screen,
        // so the next steps launch it by hand.
        Intent next = Shadows.shadowOf(privacy).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("isEncryptionRequired", false));
        DataEncryptionActivity screen = show(DataEncryptionActivity.class, next);
        assertEquals(screen.getString(R.string.encryption_status_loading, screen.getString(R.string.common_encryption)),
                ((TextView) screen.findViewById(R.id.status_title_start)).getText().toString());
        // The encryption runs as work that the screen follows (the test's process is not the app's default one: it stays queued).
        assertEquals(1, WorkManager.getInstance(screen).getWorkInfosForUniqueWork("encryption_worker1").get().size());
    }
}
