/*
 * Runs attachment downloads as a foreground service driven by intents whose QuickAction extra
 * selects Retry, Download, Open, Clear or Cancel, with unknown values handled as Download. Each
 * download becomes an AttachmentDownloadTask stored in the static activeDownloads map under its
 * subtitle. It gets its own progress notification with a Cancel action and a ProgressCallback
 * registered in CallbackRegistry under the notification id string. The callback updates progress,
 * swaps in Cancel and Retry actions on error, and on success runs the SHARE, PRINT or OPEN
 * follow-up. Notification actions send intents back into onStartCommand, and the foreground state
 * is dropped once the map is empty.
 */
package com.zoho.support.module.attachments;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.callbacks2.CallbackRegistry;
import app.callbacks2.ProgressCallback;
import app.base.ErrorResult;
import app.model5.RecordModel;
import app.prefs.SessionPrefs;
import app.provider.TaskExecutor;

import com.zoho.support.R;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.TaskRunnable;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.NotificationHelper;
import com.zoho.support.util.PendingIntentFlags;

import java.util.HashMap;

public class FileDownloadService extends Service {

    // Maps id of task to task to check if download in progress and allows cancelling + status update
    public static final HashMap activeDownloads = new HashMap<String, AttachmentDownloadTask>();

    @Override
    public int onStartCommand(Intent intent, int flg, int startId) {
        // A null intent leaves nothing to act on, so the service stops itself.
        if (intent == null) {
            stopSelf();
            return super.onStartCommand(null, flg, startId);
        }
        String action = intent.getStringExtra("QuickAction");
        String downloadId = intent.getStringExtra("DownloadId");
        String actionToTrigger = intent.getStringExtra("ActionToTrigger");
        // Falls back to the current session portal when orgId is absent.
        long portalId = intent.getLongExtra("orgId", SessionPrefs.INSTANCE.getCurrentPortalIdLong());

        switch (action) {
            case "Retry":
                // Cancel the existing task, then start the download again
                if (downloadId != null) {
                    // The old entry is removed from activeDownloads, TaskExecutor and the
                    // notification before control falls into Download, which builds and registers
                    // a new task.
                    AttachmentDownloadTask task = (AttachmentDownloadTask) activeDownloads.get(downloadId);
                    if (task != null) {
                        task.cancel();
                        NotificationHelper.INSTANCE.cancelNotification(Long.valueOf(downloadId).hashCode());
                        activeDownloads.remove(downloadId);
                        TaskExecutor.remove(downloadId);
                    }
                }
            // Retry has no break and continues here with its own extras, which is why the retry
            // intent carries attachment, ActionToTrigger and orgId.
            case "Download":
            default: {

                NotificationHelper helper = NotificationHelper.INSTANCE;
                NotificationCompat.Builder notificationBuilder = helper.createProgressBuilder("DeskFileDownloads");
                notificationBuilder.setSmallIcon(R.drawable.ic_attachment_download_white);
                // Every download start calls startForeground with the fixed id 9999, so all
                // downloads share this service notification while each also posts its own progress
                // notification.
                startForeground(9999,
                        helper.createServiceProgressBuilder("DeskFileDownloads")
                                .setSmallIcon(R.drawable.ic_notification)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText(getString(R.string.common_downloading_attachments))
                                .setColor(getResources().getColor(R.color.toolbar_green))
                                .setBadgeIconType(2)
                                .build());

                // The attachment extra is required here, since its name and id are read
                // immediately.
                RecordModel attachment = intent.getParcelableExtra("attachment");
                notificationBuilder.setContentTitle(attachment.getDetailsName());

                // Long.hashCode folds the 64-bit id into an int; for example, id 42 gives
                // notification id 42.
                int notificationID = Long.valueOf(attachment.getId()).hashCode();
                // The fourth argument is true only when ActionToTrigger is "SAVE"; the null-safe
                // comparison makes a null value count as unequal instead of throwing.
                AttachmentDownloadTask task = new AttachmentDownloadTask(
                        attachment, String.valueOf(notificationID),
                        false, AttachmentUtils.INSTANCE.areNullSafeEqual(actionToTrigger, "SAVE"), String.valueOf(portalId)
                );
                task.setPriority(TaskRunnable.Priority.NORMAL);
                // Cancel action on the progress notification
                Intent cancelIntent = new Intent(getApplicationContext(), FileDownloadService.class);
                // The task's subtitle is the activeDownloads key, so the Cancel branch can find
                // this task.
                cancelIntent.putExtra("DownloadId", task.getSubtitle());
                cancelIntent.putExtra("QuickAction", "Cancel");

                // Shifting by 2 keeps this request code apart from the retry one (shifted by 3)
                // for the same download; for example, id 42 gives 168 and 336. With
                // FLAG_CANCEL_CURRENT, reusing a code replaces the earlier PendingIntent.
                PendingIntent pendingIntent = PendingIntent.getService(
                        getApplicationContext(),
                        notificationID << 2, cancelIntent,
                        PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT)
                );
                NotificationCompat.Action.Builder cancelAction = new NotificationCompat.Action.Builder(R.drawable.ic_cancel, getString(R.string.common_cancel), pendingIntent);

                notificationBuilder.mActions.add(cancelAction.build());
                // Progress stays indeterminate until the first onProgress call supplies a size.
                notificationBuilder.setProgress(0, 0, true);
                helper.notify2(notificationID, notificationBuilder.build());

                // The registry key is the same string passed to the task constructor as its second
                // argument.
                CallbackRegistry.registerWithId(String.valueOf(notificationID), new ProgressCallback() {

                    // Formatted once from the first max value and reused for every later update.
                    String totalSize = null;

                    @Override
                    public void onResult(Object o) {
                        Uri uri = (Uri) o;
                        onDownloadComplete(uri);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onProgress(long max, long progress) {

                        if (totalSize == null) {
                            totalSize = AttachmentUtils.INSTANCE.formatBytes(max);
                        }
                        notificationBuilder.setContentText(AttachmentUtils.INSTANCE.formatBytes(progress) + "/" + totalSize);
                        // Both values are cast to int for the notification, so sizes above
                        // Integer.MAX_VALUE bytes wrap.
                        notificationBuilder.setProgress((int) max, (int) progress, false);
                        helper.notify2(notificationID, notificationBuilder.build());
                    }

                    void onDownloadComplete(Uri uri) {
                        // The Cancel action no longer applies once the download has completed.
                        notificationBuilder.mActions.clear();
                        activeDownloads.remove(task.getSubtitle());
                        // true removes the service notification as well as the foreground state,
                        // once no download is tracked any more.
                        if (activeDownloads.isEmpty()) {
                            stopForeground(true);
                        }
                        // Perform the requested action once the download completes
                        if (actionToTrigger != null) {
                            // "SAVE" has no case here and only reaches the task constructor; any
                            // other value triggers nothing after the download.
                            switch (actionToTrigger) {
                                case "SHARE":
                                    AttachmentUtils.INSTANCE.shareFile(attachment.getDetailsUri(), attachment.getDetailsName(), getApplicationContext());
                                    break;
                                case "PRINT":
                                    // Printing needs an Activity, so the current one from
                                    // AppConstants is used rather than the service context.
                                    AttachmentUtils.INSTANCE.printFile(AppConstants.instance.getCurrentActivity(), attachment.getDetailsUri(), attachment.getDetailsName());
                                    break;
                                case "OPEN":
                                    AttachmentUtils.INSTANCE.openPreviewOrFile(attachment, 0L, null, true, 0, getApplicationContext(), null, false);
                                    break;
                            }
                        }

                        notificationBuilder.setOngoing(false);
                        notificationBuilder.setProgress(0, 0, false);
                        // The per-download progress notification is removed once the download
                        // finishes.
                        helper.cancelNotification(notificationID);

                    }

                    @Override
                    public void onError(ErrorResult errorResult) {

                        // A permission failure also shows a toast; every other error code shows
                        // the generic download failure text.
                        if (errorResult.errorCode == ErrorCode.PERMISSION_DENIED) {

                            notificationBuilder.setContentText(getString(R.string.unauthorized_response));
                            AttachmentUtils.INSTANCE.showToast(getString(R.string.unauthorized_response));
                        } else notificationBuilder.setContentText(getString(R.string.common_attach_download_fail));

                        notificationBuilder.setProgress(0, 0, false);
                        // Replace the actions with cancel and retry
                        notificationBuilder.mActions.clear();
                        // Rebuilt with the same request code as the original cancel action, so
                        // FLAG_CANCEL_CURRENT replaces that PendingIntent.
                        Intent cancelIntent = new Intent(getApplicationContext(), FileDownloadService.class);
                        cancelIntent.putExtra("DownloadId", task.getSubtitle());
                        cancelIntent.putExtra("QuickAction", "Cancel");
                        PendingIntent pendingIntent = PendingIntent.getService(
                                getApplicationContext(), notificationID << 2,
                                cancelIntent, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT)
                        );
                        NotificationCompat.Action.Builder cancelAction = new NotificationCompat.Action.Builder(R.drawable.ic_cancel, getString(R.string.common_cancel), pendingIntent);
                        notificationBuilder.mActions.add(cancelAction.build());

                        // The retry intent carries every extra the Download branch reads, so Retry
                        // can rebuild the task from scratch.
                        Intent retryIntent = new Intent(getApplicationContext(), FileDownloadService.class);
                        retryIntent.putExtra("QuickAction", "Retry");
                        retryIntent.putExtra("DownloadId", task.getSubtitle());
                        retryIntent.putExtra("ActionToTrigger", actionToTrigger);
                        retryIntent.putExtra("orgId", portalId);
                        retryIntent.putExtra("attachment", attachment);

                        // Shifting by 3 keeps this request code distinct from the cancel action's
                        // shift by 2.
                        PendingIntent pendingIntent1 = PendingIntent.getService(
                                getApplicationContext(), notificationID << 3, retryIntent, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT));
                        NotificationCompat.Action.Builder retryAction = new NotificationCompat.Action.Builder(R.drawable.ic_cancel, getString(R.string.common_retry), pendingIntent1);
                        notificationBuilder.mActions.add(retryAction.build());
                        helper.notify2(notificationID, notificationBuilder.build());
                    }

                });
                // Recorded before execution, so a Cancel intent that arrives while the task runs
                // can find it.
                activeDownloads.put(task.getSubtitle(), task);

                try {
                    TaskExecutor.executeTracked(task);
                } catch (Exception e) {
                    // A scheduling failure is reported through the registry under this callback's
                    // key as DOWNLOAD_FAILED.
                    CallbackRegistry.failOnMain(String.valueOf(notificationID), new ErrorResult(ErrorCode.DOWNLOAD_FAILED));
                    e.printStackTrace();
                }


                break;
            }

            case "Open":
                String name = intent.getStringExtra("name");
                Uri uri = intent.getParcelableExtra("uri");
                AttachmentUtils.INSTANCE.openFileWithViewer(uri, name);
                // Falls through to the same cleanup as "Clear"
            case "Clear":
                if (downloadId != null) {
                    // Clear only drops bookkeeping and does not cancel the task.
                    activeDownloads.remove(downloadId);
                    TaskExecutor.remove(downloadId);
                }
                if (activeDownloads.isEmpty()) {
                    // Passing false leaves the foreground state but keeps the service
                    // notification, so the download group is cancelled explicitly.
                    stopForeground(false);
                    NotificationHelper.INSTANCE.cancelGroupNotification("DeskFileDownloads");
                }
                break;
            case "Cancel":
                // Same cleanup as the Retry branch, but nothing is restarted afterwards.
                if (downloadId != null) {
                    AttachmentDownloadTask task = (AttachmentDownloadTask) activeDownloads.get(downloadId);
                    if (task != null) {
                        task.cancel();
                        NotificationHelper.INSTANCE.cancelNotification(Long.valueOf(downloadId).hashCode());
                        activeDownloads.remove(downloadId);
                        TaskExecutor.remove(downloadId);
                    }
                }
                if (activeDownloads.isEmpty()) {
                    stopForeground(false);
                    NotificationHelper.INSTANCE.cancelGroupNotification("DeskFileDownloads");

                }
                break;
        }


        return super.onStartCommand(intent, flg, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns no interface.
        return null;
    }

}
