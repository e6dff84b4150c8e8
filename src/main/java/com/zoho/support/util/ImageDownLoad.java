/*
 * Loads one user's image on a background thread. run checks the disk cache through ImageUtility
 * and downloads into that cache when the image is missing and the network is up. It then posts a
 * BitmapSetterTask with the bitmap to the supplied Handler. Callers can attach more image views
 * and a progress bar while the thread runs. status moves from STARTED to RUNNING to STOPPED, or to
 * CANCELLED through cancelTask, and a cancel only stops the post if it arrives before it.
 */
package com.zoho.support.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zoho.support.component.CustomProgressBar;

import java.util.WeakHashMap;

public class ImageDownLoad extends Thread {
    public static final int STARTED = 1;
    public static final int RUNNING = 2;
    public static final int STOPPED = 3;
    public static final int CANCELLED = 4;
    /**
     * Views are weak keys, so a view that is otherwise unreachable can drop out, and
     * getReferenceCount counts only the entries still held.
     */
    private final WeakHashMap<ImageView, Void> imageViewReference = new WeakHashMap<>();
    public boolean isCancelDownload = false;
    int progress = 0;
    int imageType = 1;
    private String userid = null;
    private volatile int status = 0;
    private Handler handlerInst = null;
    private CustomProgressBar imageDownloadProgressBar = null;

    public ImageDownLoad(ImageView imageView, String userid, Handler handlerObj, int imageType) {
        imageViewReference.put(imageView, null);
        this.userid = userid;
        this.handlerInst = handlerObj;
        this.status = STARTED;
        this.imageType = imageType;
    }


    @Override
    public void run() {
        status = RUNNING;
        Bitmap image = ImageUtility.INSTANCE.getImageFromDiskCache(userid, imageType);
        if (image == null && AppUtil.isNetworkConnectionAvailable(AppConstants.appContext)) {
            loadImageToDiskCache(userid);
            // Rereads the cache, so a downloaded image reaches the views only through its disk
            // copy; if the download failed this stays null.
            image = ImageUtility.INSTANCE.getImageFromDiskCache(userid, imageType);
        }
        // Shares the lock with cancelTask. A cancel either lands before this check and blocks the
        // post, or lands after it and leaves status CANCELLED with the bitmap already posted. When
        // image is null nothing is posted and status stays RUNNING.
        synchronized (this) {
            if (image != null && status != CANCELLED) {
                handlerInst.post(new BitmapSetterTask(this, image, imageType));
                status = STOPPED;
            }
        }
    }

    public void loadImageToDiskCache(String userid) {
        AppUtil.downloadUserImage(userid);
    }

    public ProgressBar getProgressBar() {
        return imageDownloadProgressBar;
    }

    /**
     * To show progress of the downloads.
     */
    public synchronized void setProgress(int progress) {
        // Values of 100 or more are not forwarded to the bar.
        if (progress < 100) {
            imageDownloadProgressBar.setProgress(progress);
        }
    }

    public void addImageView(ImageView imageView) {
        imageViewReference.put(imageView, null);
    }

    public void addImageViewAndProgressBar(ImageView imageView, CustomProgressBar progressBar) {
        imageViewReference.put(imageView, null);
        imageDownloadProgressBar = progressBar;
    }

    public int getReferenceCount() {
        return imageViewReference.size();
    }

    public String getURL() {
        return userid;
    }

    public WeakHashMap<ImageView, Void> getImageViews() {
        return imageViewReference;
    }

    public synchronized void cancelTask() {
        this.status = CANCELLED;
    }
    public void cancelDownload() {
        this.isCancelDownload = true;
    }

    public boolean isCancelled() {
        return status == CANCELLED;
    }

    public int getStatus() {
        return status;
    }
}
