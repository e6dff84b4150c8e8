/*
 * Opens a ticket's attachments screen with a WorkManager of its own installed, attaches two picked
 * files, and reports a network so the upload work runs. It waits for two failure notifications,
 * cancels one through its Cancel action and retries the other, then expects three works under the
 * upload tag. controller, previousWork and ownWork are shared between failedUpload and signOut.
 * signOut destroys the activity, cancels and waits out the test's work, closes that WorkManager
 * and restores the earlier delegate.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.WorkInfo;
import androidx.work.WorkQuery;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;

import com.zoho.support.module.attachments.view.AttachmentsBrowserActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Attachment uploads from the attachments screen's attach button: a failed upload's notification cancels it or queues it again. */
@RunWith(AndroidJUnit4.class)
public class AttachmentUploadNotificationsTest {

    /**
     * Set once the screen is built; null if the test failed before that, in which case no
     * lifecycle teardown runs.
     */
    private ActivityController<?> controller;
    /**
     * The instance installed before this test, put back in signOut so later tests keep it.
     */
    private WorkManagerImpl previousWork;
    /**
     * Null until failedUpload installs it; signOut skips all WorkManager teardown while it is
     * null.
     */
    private WorkManagerImpl ownWork;

    @After
    public void signOut() throws Exception {
        // Steps the activity down through pause, stop and destroy, in the order the lifecycle
        // requires.
        if (controller != null) controller.pause().stop().destroy();
        if (ownWork != null) {
            // Blocks on the result, so cancellation is recorded before the wait for running work
            // begins.
            ownWork.cancelAllWork().getResult().get();
            // Closed only once no work of this test still runs (a running worker would write to a closed database).
            for (long deadline = System.currentTimeMillis() + 30_000; !ownWork.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.RUNNING)).get().isEmpty() && System.currentTimeMillis() < deadline; ) Thread.sleep(50);
            WorkManagerImplExtKt.close(ownWork);
            // The delegate is restored only after close, so no later caller gets the closed
            // instance.
            WorkManagerImpl.setDelegate(previousWork);
        }
        SignedInHome.signOut();
    }

    private static ShadowNotificationManager notifications() {
        Context app = ApplicationProvider.getApplicationContext();
        return Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static Notification.Action action(Notification n, String title) {
        for (Notification.Action a : n.actions) if (a.title.toString().equals(title)) return a;
        throw new AssertionError("no action " + title);
    }

    /**
     * Up to 300 rounds of 100 ms, about 30 seconds; the final assert fails the test if the
     * condition still does not hold.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Writes 100 zero bytes to the cache directory and returns a file URI for it; the same name
     * overwrites the earlier file.
     */
    private static Uri picked(Context app, String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[100]);
        }
        return Uri.fromFile(file);
    }

    /** The ticket's attachments screen (as ticket details open it), attach button, sheet, two picked files: their uploads fail offline. */
    private Notification failedUpload() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        SignedInHome.open();
        // As on a device: notifications are allowed, the process carries the app's name (else WorkManager runs no work)
        // and WorkManager belongs to this application (Robolectric keeps the one of the sandbox's first test).
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // WorkManager runs no work unless the process name matches the package name.
        app.getApplicationInfo().processName = app.getPackageName();
        previousWork = WorkManagerImpl.getInstance();
        // Built with a default configuration for this application and made the delegate, so the
        // app's uploads are queued on it.
        ownWork = WorkManagerImplExtKt.createWorkManager(app, new Configuration.Builder().build());
        WorkManagerImpl.setDelegate(ownWork);
        Intent i = new Intent(app, AttachmentsBrowserActivity.class);
        i.putExtra("entityId", 5001L);
        i.putExtra("orgId", 7L);
        i.putExtra("ticketDetailUpdate", true);
        // setup runs the activity through create, start and resume with the extras above.
        ActivityController<AttachmentsBrowserActivity> c = Robolectric.buildActivity(AttachmentsBrowserActivity.class, i).setup();
        controller = c;
        ShadowLooper.idleMainLooper();
        Fragment attachments = c.get().getSupportFragmentManager().findFragmentById(R.id.attachmentsFragment);
        // The attach button opens the sheet whose FILE_CHOOSER fragment receives the result below.
        attachments.requireView().findViewById(R.id.attach_fab).performClick();
        ShadowLooper.idleMainLooper();
        // The gallery's answer to the sheet's pick request: two files (one alone would first be offered for renaming).
        ClipData clip = ClipData.newRawUri("files", picked(app, "notes.txt"));
        clip.addItem(new ClipData.Item(picked(app, "log.txt")));
        Intent answer = new Intent();
        answer.setClipData(clip);
        // Delivered directly to the chooser fragment with request code 8000 and RESULT_OK, in
        // place of a real pick.
        attachments.getChildFragmentManager().findFragmentByTag("FILE_CHOOSER").onActivityResult(8000, Activity.RESULT_OK, answer);
        // The network comes up for WorkManager's constraint tracker.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Waits until WorkManager's tracker has registered a network callback; before that there
        // is nothing to tell about the network.
        settle(() -> !Shadows.shadowOf(cm).getNetworkCallbacks().isEmpty());
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Every registered callback gets the active network with INTERNET and VALIDATED, which
        // meets the upload work's network constraint.
        for (ConnectivityManager.NetworkCallback cb : Shadows.shadowOf(cm).getNetworkCallbacks()) cb.onCapabilitiesChanged(cm.getActiveNetwork(), caps);
        String failed = app.getString(R.string.common_attach_upload_error);
        // Waits for exactly two notifications, one for each file, both carrying the upload-error
        // text.
        settle(() -> notifications().size() == 2 && notifications().getAllNotifications().stream()
                .allMatch(n -> failed.equals(n.extras.getCharSequence(Notification.EXTRA_TEXT))));
        // The first is returned; the test reads the second from the manager itself.
        return notifications().getAllNotifications().get(0);
    }

    @Test
    public void aFailedUploadsNotificationCancelsOrRetriesIt() throws Exception {
        Notification failed = failedUpload();
        Notification other = notifications().getAllNotifications().get(1);
        Context app = ApplicationProvider.getApplicationContext();
        // Cancelling the other upload removes its notification, so the count drops from 2 to 1.
        action(other, app.getString(R.string.common_cancel)).actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(1, notifications().size());
        // Retry is sent on the notification still shown.
        action(failed, app.getString(R.string.common_retry)).actionIntent.send();
        ShadowLooper.idleMainLooper();
        WorkManager work = WorkManager.getInstance(app);
        settle(() -> {
            try {
                // Three works under the tag: the two first uploads and the one the retry queued;
                // checked exceptions from get are rethrown as an AssertionError because the
                // supplier cannot throw them.
                return work.getWorkInfosByTag("FileUploadTag").get().size() == 3;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
