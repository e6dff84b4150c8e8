/*
 * Builds a width × height thumbnail for an image or video attachment. It first tries a processed
 * thumbnail file stored under the task id. Otherwise it makes sure the attachment file is present,
 * downloading it on the current thread through a DownloadTask when forced or when auto-download is
 * on. It then decodes the image or extracts a video frame and saves the result for later runs. The
 * outcome reaches listeners under this task's listener id. A relay listener registered under the
 * download's id forwards that download's start, progress and error events.
 */
package com.zoho.support.module.attachments;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.zoho.support.R;
import com.zoho.support.base.DeskTaskExecutor;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.domain.model.Task;
import com.zoho.support.base.progress.ProgressDispatcher;
import com.zoho.support.base.progress.SimpleProgressListener;
import com.zoho.support.module.attachments.domain.models.Attachment;
import com.zoho.support.network.NetworkUtil;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.Utilities;
import com.zoho.evvevel.offline.OfflineActionUtil;

import java.io.File;

public class ImageLoadingTask extends Task {

    /**
     * The attachment id as a string. It is used both as the DownloadTask id and as the key for the
     * relay listener.
     */
    private String downloadTaskId;
    /**
     * Target size passed to decodeFile and extractThumbnail.
     */
    private int width;
    private int height;
    private long orgId;
    private Bitmap bitmap;
    private Attachment attachment;
    /**
     * When true, the file is downloaded even if NetworkUtil.autoDownload() is false.
     */
    private boolean isDownloadMandatory;

    public ImageLoadingTask(String appId, Attachment a, int w, int h, long orgId, boolean isDownloadMandatory) {
        super(appId);
        attachment = a;
        downloadTaskId = String.valueOf(a.getId());
        width = w;
        height = h;
        this.orgId = orgId;
        this.isDownloadMandatory = isDownloadMandatory;
        // The task id is appId, not the attachment id, and it keys both the stored thumbnail file
        // and the memory cache entry.
        setId(appId);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void run() {
        // A processed thumbnail from an earlier run is decoded directly, and the attachment file
        // is not checked.
        File file = AppUtil.getProcessedImageFilePath(getId());

        if (file.exists()) {
            bitmap = AppUtil.decodeFile(file, width, height);
            setBitmapToView();
        } else {
            String path = AppUtil.getAttachmentFileName(attachment);
            file = new File(path);

            // True when the file is missing or its size differs from the expected size by 10 bytes
            // or more.
            boolean noFile1 = !(file.exists() && Math.abs(file.length() - attachment.getSize()) < 10);
            if (noFile1 && (isDownloadMandatory || NetworkUtil.autoDownload())) {
                if (OfflineActionUtil.isDataNetworkAvailable()) {
                    // Relays start, progress and error events from the download to this task's
                    // listeners. Completion is not relayed, because setBitmapToView dispatches it
                    // once the bitmap exists.
                    SimpleProgressListener listener = new SimpleProgressListener() {
                        @Override
                        public void publishProgress(final long current, final long max) {
                            ProgressDispatcher.publishProgress(ImageLoadingTask.this.getListenerId(), current, max);
                        }

                        @Override
                        public void onStarted() {
                            ProgressDispatcher.onStarted(ImageLoadingTask.this.getListenerId());
                        }

                        @Override
                        public void onError(ErrorResponse errorResponse) {
                            ProgressDispatcher.dispatchError(ImageLoadingTask.this.getListenerId(), errorResponse);
                        }
                    };
                    // Registered under the download's id so that DownloadTask's dispatches for
                    // that id reach this relay.
                    ProgressDispatcher.addOrUpdateProgressListener(downloadTaskId, listener);
                    DownloadTask downloadTask;
                    // A new download runs synchronously on this thread, so the method blocks until
                    // the file is written or the download fails.
                    if (!DeskTaskExecutor.isTaskInProgress(downloadTaskId)) {
                        downloadTask = new DownloadTask(attachment, downloadTaskId, true, String.valueOf(orgId));
                        DeskTaskExecutor.addTaskToMaps(downloadTask);
                        downloadTask.run();
                    } else {
                        // Reuses the running download. Its getFile call below waits on that task's
                        // attachment monitor until the task's run leaves its synchronized block.
                        downloadTask = (DownloadTask) DeskTaskExecutor.getOnGoingTask(downloadTaskId);
                        // Publishes one progress update to this task's listeners, using the value
                        // ProgressDispatcher holds for the download's id.
                        ProgressDispatcher.publishProgress(getListenerId(), 100L, ProgressDispatcher.getProgress(downloadTaskId));
                    }
                    file = downloadTask.getFile();
                    // Drops the download's executor entry under downloadTaskId.
                    DeskTaskExecutor.removeTask(downloadTaskId);
                } else {
                    // With no network, only a toast is shown. The file stays absent, so hasFile is
                    // false and setBitmapToView dispatches an error.
                    Utilities.INSTANCE.toast(R.string.common_no_network_connection);
                }
            }
            // Rechecks the file with the same 10-byte tolerance, whether it was downloaded, reused
            // or already present.
            boolean hasFile = file.exists() && Math.abs(file.length() - attachment.getSize()) < 10;

            if (hasFile) {
                // File types other than "image" and "video" leave bitmap null, which leads to an
                // UNKNOWN_ERROR dispatch.
                if (attachment.getFileType().equals("image")) {
                    bitmap = AppUtil.decodeFile(file, width, height);
                } else if (attachment.getFileType().equals("video")) {
                    // Reads a frame from the local path, then scales it to width × height.
                    // OPTIONS_RECYCLE_INPUT frees the intermediate bitmap.
                    bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                    if (bitmap != null) bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                }
            }
            // Called even when no file is available, so listeners always receive either completion
            // or an error unless the task was cancelled.
            setBitmapToView();
            if (bitmap != null) {
                // Saving the thumbnail under the task id lets the next run take the fast path at
                // the top.
                AppUtil.cacheThumbnailToStorage(getId(), bitmap);
            }
        }
        // Marked complete even when no bitmap was produced. Failure is signalled only by the error
        // dispatch.
        setComplete(true);
        ProgressDispatcher.removeProgressListener(getListenerId());
        DeskTaskExecutor.removeTask(getId());
    }

    private void setBitmapToView() {
        // A cancelled task neither fills the memory cache nor notifies listeners.
        if (!getShouldContinue()) return;

        if (bitmap != null) {
            ImageUtility.INSTANCE.mMemoryCache.put(getId(), bitmap);
            ProgressDispatcher.dispatchCompletion(getListenerId(), bitmap);
        } else {
            ProgressDispatcher.dispatchError(getListenerId(), new ErrorResponse(ErrorCode.UNKNOWN_ERROR));
        }
    }
}
