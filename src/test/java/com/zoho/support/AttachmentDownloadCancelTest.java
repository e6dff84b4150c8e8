/*
 * Builds a file record with id 901 that no ticket holds and opens it through openAttachment, then
 * confirms the download dialog. It finds the download service's intent among the started services
 * and runs that service by hand with Robolectric. It polls for up to 30 seconds until notification
 * 901 carries the download-failed text. It then sends that notification's Cancel intent to the
 * same service instance and checks that the notification is gone. The notification is looked up
 * under the file's id, 901.
 */
package com.zoho.support;

import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.attachments.FileDownloadService;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

import app.model5.RecordModel;

/** A tap on a file that no ticket holds: its download fails, and the failure notification's cancel removes it. */
@RunWith(AndroidJUnit4.class)
public class AttachmentDownloadCancelTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    /**
     * Fetched fresh on each call, so every poll sees the notifications posted so far.
     */
    private static ShadowNotificationManager notifications() {
        Context app = ApplicationProvider.getApplicationContext();
        return Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Returns the first action with that exact title; when there is none, it fails the test with
     * the missing title.
     */
    private static Notification.Action action(Notification n, String title) {
        for (Notification.Action a : n.actions) if (a.title.toString().equals(title)) return a;
        throw new AssertionError("no action " + title);
    }

    @Test
    public void aFailedDownloadsCancelRemovesItsNotification() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        RecordModel file = new RecordModel();
        file.setId(901L);
        file.setDetailsName("report.pdf");
        file.setDetailsDescription("document");
        file.setDetailsSize(2048);
        // The file is also the single item of the list passed with it.
        AttachmentUtils.openAttachment(file, Collections.singletonList(file), 7L, home.getSupportFragmentManager(), "OPEN", false, 0, home);
        ShadowLooper.idleMainLooper();
        // The download starts only after this dialog, found by its tag, is confirmed with its
        // positive button.
        DialogFragment ask = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("VTOUCHALERTDIALOGBUILDER");
        ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // getNextStartedService removes intents in order; the loop skips others until it reaches
        // the download service's, and a null intent would throw.
        Intent start = Shadows.shadowOf(home.getApplication()).getNextStartedService();
        while (start.getComponent() == null || !FileDownloadService.class.getName().equals(start.getComponent().getClassName())) {
            start = Shadows.shadowOf(home.getApplication()).getNextStartedService();
        }
        // Robolectric does not run started services by itself, so the service is built with the
        // captured intent and started as id 1.
        ServiceController<FileDownloadService> service = Robolectric.buildService(FileDownloadService.class, start).create().startCommand(0, 1);
        String failed = home.getString(R.string.common_attach_download_fail);
        for (long deadline = System.currentTimeMillis() + 30_000; !(notifications().getNotification(901) != null
                && failed.equals(notifications().getNotification(901).extras.getCharSequence(Notification.EXTRA_TEXT))) && System.currentTimeMillis() < deadline; ) {
            // The sleep lets work off the main thread move on, and idling the looper then runs
            // whatever it posted back.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(failed.equals(notifications().getNotification(901).extras.getCharSequence(Notification.EXTRA_TEXT)));
        // getSavedIntent recovers the plain intent inside the Cancel action's PendingIntent.
        Intent cancel = Shadows.shadowOf(action(notifications().getNotification(901), home.getString(R.string.common_cancel)).actionIntent).getSavedIntent();
        // Sent to the same controller as start id 2, so the instance that owns the failed download
        // handles the cancel.
        service.withIntent(cancel).startCommand(0, 2);
        assertTrue(notifications().getNotification(901) == null);
    }
}
