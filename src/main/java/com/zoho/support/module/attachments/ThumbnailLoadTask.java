/*
 * Produces a thumbnail bitmap for one attachment and delivers it to the callback registered under
 * the listener id, which getSubtitle() also returns and which serves as the memory-cache key and
 * thumbnail-file name. run() first checks for an existing file in the base directory. Otherwise it
 * makes sure the attachment itself is on disk, downloading it synchronously on this thread through
 * an AttachmentDownloadTask keyed by the attachment id when needed, then decodes an image or a
 * video frame. Both branches end by flagging the task, unregistering the listener and removing the
 * task from TaskExecutor.
 */
package com.zoho.support.module.attachments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Size;

import app.provider.TaskExecutor;

import com.zoho.support.R;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.TaskRunnable;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.ImageUtility;

import app.base.ErrorResult;

import app.feed.ApiResponseParser;

import app.callbacks2.AbstractProgressCallback;
import app.callbacks2.CallbackRegistry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import app.model5.RecordModel;

import network.NetworkUtils;

public class ThumbnailLoadTask extends TaskRunnable {
    private RecordModel attachment;
    /**
     * Attachment id as a string; keys both the download task in TaskExecutor and its progress
     * callback.
     */
    private String key;
    private int thumbWidth;
    private int thumbHeight;
    private long requestId;
    private boolean allowNetwork;
    /**
     * Result shared between run() and deliverThumbnail(); null means no thumbnail could be made.
     */
    private Bitmap thumbnail;

    public ThumbnailLoadTask(String listenerId, RecordModel attachment, int width, int height, long requestId, boolean allowNetwork) {
        super(listenerId);
        this.attachment = attachment;
        this.key = String.valueOf(attachment.getId());
        this.thumbWidth = width;
        this.thumbHeight = height;
        this.requestId = requestId;
        this.allowNetwork = allowNetwork;

        setSubtitle(listenerId);
    }

    /**
     * Does nothing once the task is no longer active; otherwise caches and resolves a non-null
     * thumbnail, or fails with UNKNOWN_ERROR.
     */
    private void deliverThumbnail() {
        if (isActive()) {
            if (thumbnail != null) {
                ImageUtility.INSTANCE.mMemoryCache.put(getSubtitle(), thumbnail);
                CallbackRegistry.resolveOnMain(getListenerId(), thumbnail);
            } else {
                CallbackRegistry.failOnMain(getListenerId(), new ErrorResult(ErrorCode.UNKNOWN_ERROR ));
            }
        }
    }

    @Override
    public void run() {

        File file;
        if (AppUtils.getFileInBaseDir(getSubtitle()).exists()) {
            // From Android Q the content resolver builds a 512x512 thumbnail; before that the full
            // bitmap is decoded and cropped to the requested size. An IOException leaves thumbnail
            // null, which deliverThumbnail reports as a failure.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    thumbnail = AppConstants.instance.getContentResolver().loadThumbnail(attachment.getDetailsUri(), new Size(512, 512), null);
                } catch (IOException e) {
                }
            } else {
                try {
                    InputStream in = AppConstants.instance.getContentResolver().openInputStream(attachment.getDetailsUri());
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    int width = thumbWidth;
                    int height = thumbHeight;
                    thumbnail = ThumbnailUtils.extractThumbnail(bitmap, width, height);
                } catch (IOException e) {
                }
            }
            deliverThumbnail();
        } else {
            String path = AppUtils.getAttachmentPath(attachment);
            file = new File(path);
            // A download is needed when the local file is missing or its size does not match the
            // expected size, and either this request allows network or sync is allowed in general.
            if ((!file.exists() || !AttachmentUtils.instance.isFileSizeValid(file.length(), attachment.getDetailsSize(), file.getName()))
                    && (allowNetwork || ApiResponseParser.isSyncAllowed())) {
                boolean connected = NetworkUtils.isConnected();
                if (connected) {

                    AbstractProgressCallback callback = new AbstractProgressCallback() {
                        @Override
                        public void onProgress(long itemCount, long totalCount) {
                            CallbackRegistry.reportProgressOnMain(getListenerId(),itemCount,totalCount);
                        }

                        @Override
                        public void onError(ErrorResult error) {
                            CallbackRegistry.failOnMain(getListenerId(), error);
                        }

                        @Override
                        public void onCancel() {
                            CallbackRegistry.cancelOnMain(getListenerId());
                        }
                    };

                    // Registered under the attachment key, the same key the download task is
                    // created and looked up with, and forwards progress, errors and cancellation
                    // to this task's listener on the main thread.
                    CallbackRegistry.registerWithId(key,callback);

                    AttachmentDownloadTask download;
                    // A fresh download is registered and run on this thread, so the code below
                    // waits for it; if one is already registered under the key, it is reused and
                    // the progress stored for that key is forwarded.
                    if(!TaskExecutor.containsTask(key)) {
                        download = new AttachmentDownloadTask(attachment, key, true, String.valueOf(requestId));
                        TaskExecutor.register(download);
                        download.run();
                    }
                    else {
                        download = (AttachmentDownloadTask) TaskExecutor.getTask(key);
                        CallbackRegistry.reportProgressOnMain(getListenerId(),100l,CallbackRegistry.getProgress(key));
                    }

                    // The download's local file replaces the computed path for the checks below,
                    // and the key is then removed from the executor.
                    file = download.getLocalFile();
                    TaskExecutor.remove(key);
                } else {
                    // Without a connection only a toast is shown; the size check below still
                    // decides whether an existing file can be used.
                    AttachmentUtils.instance.showErrorToast(R.string.common_no_network_connection);
                }
            }
            // The file is checked again because the download may have failed or left a file of the
            // wrong size.
            if (file.exists() && AttachmentUtils.instance.isFileSizeValid(file.length(), attachment.getDetailsSize(), file.getName())) {
                if (attachment.getDetailsDescription().equals("image")) {
                    boolean lollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

                    if (lollipop) {
                        try {
                            thumbnail = AppConstants.instance.getContentResolver().loadThumbnail(attachment.getDetailsUri(), new Size(512, 512), null);
                        } catch (IOException e) {
                        }
                    } else {
                        try {
                            thumbnail = AttachmentUtils.instance.decodeSampledBitmap(AppConstants.instance, attachment.getDetailsUri());
                        } catch (NullPointerException e) {
                        }
                    }
                } else if (attachment.getDetailsDescription().equals("video")) {
                    // The video frame is read from the computed path and scaled to the requested
                    // size, recycling the intermediate bitmap.
                    thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                    if (thumbnail != null) {
                        thumbnail = ThumbnailUtils.extractThumbnail(thumbnail, thumbWidth, thumbHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    }
                }
            }
            deliverThumbnail();
            // Saving happens after delivery, so the listener gets the bitmap first.
            if (thumbnail != null) {
                AppUtils.saveBitmapToFile(getSubtitle(), thumbnail, file);
            }
        }

        // Both branches reach this cleanup after delivery.
        setFlagged(true);
        CallbackRegistry.unregister(getListenerId());
        TaskExecutor.remove(getSubtitle());
    }
}
