/*
 * Uploads a batch of files as a foreground service controlled by intents whose Action extra
 * selects Open, Clear, Cancel, Retry or Upload, with unknown values handled as Upload. Each file
 * in the files extra becomes an AttachmentDownloadTask2 under a random UUID. It gets a progress
 * notification keyed by that UUID's hash and a ProgressCallback registered under the UUID. On
 * success, the callback parses the server JSON into a RecordModel, stores it along with an
 * encrypted local copy, and makes the notification dismissible. The uploads map tracks live tasks,
 * the shared notification 9998 leaves the foreground state once the map empties, and tasks run
 * through TaskExecutor.executeSerial.
 */
package com.zoho.support.module.attachments;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import app.base.ErrorResult;
import app.callbacks2.CallbackRegistry;
import app.callbacks2.ProgressCallback;
import app.model5.RecordDetails;
import app.model5.RecordModel;
import app.provider.TaskExecutor;

import attachments.AttachmentRemoteSource;
import attachments.AttachmentRepository;

import com.zoho.support.R;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.TaskRunnable;
import com.zoho.support.coroutinebase.domain.model.Module;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.EncryptedFileUtils;
import com.zoho.support.util.NotificationHelper;
import com.zoho.support.util.PendingIntentFlags;
import com.zoho.support.util.ZDeskAPIModel;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import media.AgentCache;

import org.json.JSONArray;

public class FileUploadService extends Service {

    /**
     * Held per service instance and keyed by task.getSubtitle(); entries leave on Cancel, Retry,
     * Clear and upload success but not on error, so a failed task stays until it is retried or
     * cancelled.
     */
    private final HashMap uploads = new HashMap<String, AttachmentDownloadTask2>();
    /**
     * The service-level notification builder, replaced on every Upload intent; the success
     * callback later reuses it to repost id 9998 as no longer ongoing.
     */
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Returns true when every tracked task reports isFlagged, and also when the map is empty; the
     * loop stops at the first unflagged task.
     */
    private boolean checkAllUploadsFinished() {
        boolean uploadsCompleted = true;
        for (Object o : uploads.values()) {
            AttachmentDownloadTask2 task = (AttachmentDownloadTask2) o;
            uploadsCompleted = task.isFlagged();
            if (!uploadsCompleted) break;
        }
        return uploadsCompleted;
    }

    @Override
    public int onStartCommand(Intent intent, int i, int startId) {
        // A null intent leaves nothing to act on, so the service stops itself.
        if (intent == null) {
            stopSelf();
            return super.onStartCommand(null, i, startId);
        }
        String action = intent.getStringExtra("Action");
        String actionUploadId = intent.getStringExtra("UploadId");

        switch (action) {
            case "Open":
                String name = intent.getStringExtra("name");
                Uri uri = intent.getParcelableExtra("uri");
                AttachmentUtils.INSTANCE.openFileWithViewer(uri, name);
                // Falls through to the same cleanup as "Clear"
            case "Clear":

                // Clear drops bookkeeping without cancelling the task; a finished upload's
                // notification sends it as its delete intent.
                if (actionUploadId != null) {
                    uploads.remove(actionUploadId);
                    TaskExecutor.remove(actionUploadId);
                }
                if (uploads.isEmpty()) {
                    stopForeground(false);
                    NotificationHelper.INSTANCE.cancelGroupNotification("DeskFileUploads");
                }
                break;
            case "Cancel":
                if (actionUploadId != null) {
                    AttachmentDownloadTask2 task = (AttachmentDownloadTask2) uploads.get(actionUploadId);
                    if (task != null) {
                        task.cancel();
                        NotificationHelper helper = NotificationHelper.INSTANCE;
                        // The UploadId string's hash is the same scheme used to post each file's
                        // notification.
                        helper.cancelNotification(actionUploadId.hashCode());
                        CallbackRegistry.unregister(actionUploadId);
                        uploads.remove(actionUploadId);
                        TaskExecutor.remove(actionUploadId);
                        // Only checked when a task was found, so a Cancel for an unknown id leaves
                        // the foreground state unchanged.
                        if (uploads.isEmpty()) {
                            stopForeground(false);
                            NotificationHelper.INSTANCE.cancelGroupNotification("DeskFileUploads");
                        }
                    }
                }
                break;

            case "Retry":
                // Cancel the existing task, then upload again
                if (actionUploadId != null) {
                    // The new run gets a fresh UUID, so every trace of the old id is removed here.
                    AttachmentDownloadTask2 task = (AttachmentDownloadTask2) uploads.get(actionUploadId);
                    if (task != null) {
                        task.cancel();
                        TaskExecutor.remove(actionUploadId);
                        CallbackRegistry.unregister(actionUploadId);
                        NotificationHelper.INSTANCE.cancelNotification(actionUploadId.hashCode());
                        uploads.remove(actionUploadId);
                    }
                }

            // Retry falls through here; its intent carries a one-element files list plus caseId,
            // module and orgId, so only the failed file is uploaded again.
            case "Upload":
            default:
                NotificationHelper helper = NotificationHelper.INSTANCE;
                notificationBuilder = helper.createServiceProgressBuilder("DeskFileUploads")
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(getString(R.string.uploading_files))
                        .setColor(getResources().getColor(R.color.toolbar_green))
                        .setBadgeIconType(2);
                // The fixed id 9998 differs from the download service's 9999, so each service
                // keeps its own foreground notification.
                startForeground(9998, notificationBuilder.build());

                // The files extra is required, because the loop below dereferences it.
                List<RecordDetails> files = intent.getParcelableArrayListExtra("files");
                // caseId and orgId default to 0 when missing.
                long caseId = intent.getLongExtra("caseId", 0);
                long portalId = intent.getLongExtra("orgId", 0);
                String module = intent.getStringExtra("module");
                String creatorName = AgentCache.INSTANCE.getFullName(String.valueOf(portalId));

                for (RecordDetails file : files) {
                    // The fresh UUID keys the callback, and its hashCode is the notification id
                    // and the base of the PendingIntent request codes.
                    String uploadId = UUID.randomUUID().toString();
                    AttachmentDownloadTask2 task = new AttachmentDownloadTask2(file, uploadId, false, false, String.valueOf(portalId));
                    task.setPriority(TaskRunnable.Priority.NORMAL);
                    // module falls back to the TICKETS name when the intent has none.
                    task.setListener(new ZDeskAPIModel(0L, (module != null ? module : Module.TICKETS.name())
                            , caseId, null, 0L));
                    NotificationHelper helper2 = NotificationHelper.INSTANCE;
                    // This local builder shadows the service-level field, and the callback below
                    // captures this one, not the field.
                    NotificationCompat.Builder notificationBuilder = helper2.createProgressBuilder("DeskFileUploads");
                    notificationBuilder.setSmallIcon(R.drawable.ic_file_upload);
                    notificationBuilder.setContentTitle(file.getName());

                    notificationBuilder.setContentText(getString(R.string.waiting));

                    // Cancel action on the progress notification
                    Intent cancelIntent = new Intent(getApplicationContext(), FileUploadService.class);
                    cancelIntent.putExtra("UploadId", task.getSubtitle());
                    cancelIntent.putExtra("Action", "Cancel");
                    // The UUID hash is shifted by 2, 3 and 4 for the cancel, retry and clear
                    // intents, which keeps one upload's three PendingIntents apart; for example, a
                    // hash of 5 gives 20, 40 and 80.
                    PendingIntent pd =
                            PendingIntent.getService(getApplicationContext(), uploadId.hashCode() << 2,
                                    cancelIntent, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT));
                    NotificationCompat.Action.Builder cancelAction = new NotificationCompat.Action.Builder(R.drawable.ic_cancel, getString(R.string.common_cancel), pd);
                    notificationBuilder.mActions.add(cancelAction.build());
                    helper2.notify2(uploadId.hashCode(), notificationBuilder.build());
                    String callbackKey = uploadId;
                    CallbackRegistry.registerWithId(uploadId, new ProgressCallback() {
                        // Formatted once from the first max value and reused for every later
                        // update.
                        String totalSize = null;

                        @Override
                        public void onResult(Object response) {
                            JSONArray object = (JSONArray) response;
                            onUploadSuccess(object);
                        }

                        @Override
                        public void onCancel() {
                            // After cancellation, the notification switches to indeterminate
                            // progress.
                            notificationBuilder.setProgress(0, 0, true);
                            NotificationHelper.INSTANCE.notify2(callbackKey.hashCode(), notificationBuilder.build());
                        }

                        void onUploadSuccess(JSONArray object) {
                            // Any failure while parsing, storing or encrypting is only logged, and
                            // the notification still moves to its finished state below.
                            try {
                                HashMap<String, Object> optionalParams = new HashMap<>();
                                optionalParams.put("entityId", caseId);
                                optionalParams.put("creatorName", creatorName);
                                RecordModel attachment = (RecordModel) AttachmentRemoteSource.getInstance().getDataSource().
                                        fromJson(object, optionalParams).get(0);
                                File encryptedFile = new File(AppUtils.getAttachmentPath(attachment));
                                AttachmentRepository.getInstance(getBaseContext()).addAttachment(attachment);
                                // The original content is read again from the file's Uri and
                                // written encrypted to the attachment path; afterwards, any plain
                                // copy in the app directory with the same name is deleted.
                                InputStream inputStream = getContentResolver().openInputStream(file.getUri());
                                EncryptedFileUtils.encryptFile(encryptedFile, inputStream);
                                File tempFile = new File(AppUtils.getAppDirectory() + "/" + attachment.getDetailsName());
                                if (tempFile.exists()) {
                                    tempFile.delete();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            AttachmentRepository.getInstance(getBaseContext()).notifyActivitiesRefreshed();

                            // The finished notification loses its Cancel action, and dismissing it
                            // sends a Clear intent for this upload.
                            notificationBuilder.mActions.clear();
                            Intent i = new Intent(getApplicationContext(), FileUploadService.class);
                            i.putExtra("Action", "Clear");
                            i.putExtra("UploadId", task.getSubtitle());
                            PendingIntent pi = PendingIntent.getService(getApplicationContext(), callbackKey.hashCode() << 4, i,
                                    PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT));
                            notificationBuilder.setDeleteIntent(pi);
                            notificationBuilder.setOngoing(false);
                            notificationBuilder.setProgress(0, 0, false);
                            NotificationHelper helper = NotificationHelper.INSTANCE;
                            helper.notify2(callbackKey.hashCode(), notificationBuilder.build());
                            CallbackRegistry.unregister(callbackKey);
                            uploads.remove(task.getSubtitle());
                            TaskExecutor.remove(task.getSubtitle());

                            // Once every upload is finished, the service notification is no longer ongoing
                            if (FileUploadService.this.notificationBuilder != null && checkAllUploadsFinished()) {
                                FileUploadService.this.notificationBuilder.setOngoing(false);
                                helper.notify2(9998, FileUploadService.this.notificationBuilder.build());
                            }

                            // stopForeground(true) also removes the 9998 notification that may
                            // have just been reposted above.
                            if (uploads.isEmpty()) {
                                stopForeground(true);
                                NotificationHelper.INSTANCE.cancelGroupNotification("DeskFileUploads");

                            }
                        }

                        @Override
                        public void onError(ErrorResult errorResult) {
                            // Errors that arrive after the task is no longer active are ignored.
                            if (!task.isActive()) {
                                return;
                            }
                            if (errorResult.errorCode == ErrorCode.PERMISSION_DENIED) {

                                // The long toast is posted 1500 ms later through TaskExecutor.
                                TaskExecutor.postDelayed(() -> {
                                    AttachmentUtils.INSTANCE.showToastWithDuration(AppConstants.instance.getString(R.string.common_unauthorised), Toast.LENGTH_LONG);
                                }, 1500L);

                                notificationBuilder.setContentText(getString(R.string.unauthorized_response));
                            } else
                                notificationBuilder.setContentText(getString(R.string.common_attach_upload_error));


                            // The original Cancel action is kept and Retry is appended after it,
                            // so a failed upload offers both.
                            notificationBuilder.setProgress(0, 0, false);
                            Intent retryIntent = new Intent(getApplicationContext(), FileUploadService.class);
                            retryIntent.putExtra("Action", "Retry");
                            retryIntent.putExtra("UploadId", task.getSubtitle());
                            // The list holds only this file, so Retry re-uploads just the one that
                            // failed.
                            retryIntent.putExtra("files", new ArrayList<RecordDetails>() {{
                                add(file);
                            }});
                            retryIntent.putExtra("caseId", caseId);
                            retryIntent.putExtra("module", module);
                            retryIntent.putExtra("orgId", portalId);
                            // Shifting by 3 keeps the retry request code apart from cancel (shift
                            // 2) and clear (shift 4).
                            PendingIntent pi1 = PendingIntent.getService(getApplicationContext(), callbackKey.hashCode() << 3, retryIntent, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT));
                            NotificationCompat.Action.Builder retryAction = new NotificationCompat.Action.Builder(R.drawable.ic_cancel, getString(R.string.common_retry), pi1);
                            notificationBuilder.mActions.add(retryAction.build());
                            helper.notify2(callbackKey.hashCode(), notificationBuilder.build());

                        }


                        @Override
                        public void onProgress(long max, long progress) {
                            if (totalSize == null) {
                                totalSize = AttachmentUtils.INSTANCE.formatBytes(max);
                            }
                            notificationBuilder.setContentText(AttachmentUtils.INSTANCE.formatBytes(progress) +
                                    "/" + totalSize);
                            // Both values are cast to int for the notification, so sizes above
                            // Integer.MAX_VALUE bytes wrap.
                            notificationBuilder.setProgress((int) max, (int) progress, false);
                            NotificationHelper helper = NotificationHelper.INSTANCE;
                            helper.notify2(callbackKey.hashCode(), notificationBuilder.build());

                        }
                    });

                    // Registered before execution so that a Cancel intent can find the task.
                    uploads.put(task.getSubtitle(), task);

                    try {
                        // A scheduling failure only shows a toast; the task stays in uploads and
                        // its notification keeps showing the waiting text.
                        TaskExecutor.executeSerial(task);
                    } catch (Exception e) {
                        AttachmentUtils.INSTANCE.showToast(getString(R.string.common_error_occurred));
                        e.printStackTrace();
                    }
                }
                break;
        }

        return super.onStartCommand(intent, i, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns no interface.
        return null;
    }
}
