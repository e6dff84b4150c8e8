/*
 * Decodes an attachment image file off the main thread and shows it in an ImageView.
 * doInBackground decodes the file at the requested size. onPostExecute runs on the main thread: it
 * sets the bitmap and reports it to an optional callback keyed by resId. When the decode fails,
 * isForThumbnail chooses the fallback: the thumbnail view inside attachmentLayout is restyled, or
 * a placeholder image is shown. Each constructor sets only one of the two fallback views.
 */
package com.zoho.support.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zoho.support.R;

import java.io.File;
import java.lang.ref.WeakReference;

public class AttachmentPreviewBitmapSetterTask extends AsyncTask<Integer, Void, Bitmap> {
    /**
     * Held weakly so a pending decode does not keep the view alive; once the view is collected the
     * bitmap is not set.
     */
    private final WeakReference<ImageView> imageViewReference;
    boolean isForThumbnail= false;
    ImageView placeHolderImageView;
    int width;
    int height;
    File file;
    String resId;
    BitmapWorkerInterFace bitmapWorkerInterFace;
    View attachmentLayout;
    /**
     * Stores the layout searched for the thumbnail view, which is used on failure when
     * isForThumbnail is true.
     */
    public AttachmentPreviewBitmapSetterTask(String resId, ImageView imageView, File file, int width, int height, boolean isForThumbnail, BitmapWorkerInterFace bitmapWorkerInterFace, View attachmentLayout) {
        imageViewReference = new WeakReference<>(imageView);
        this.file=file;
        this.width=width;
        this.height=height;
        this.isForThumbnail=isForThumbnail;
        this.resId=resId;
        this.bitmapWorkerInterFace=bitmapWorkerInterFace;
        this.attachmentLayout = attachmentLayout;
    }

    /**
     * Stores the placeholder view, which is made visible on failure when isForThumbnail is false.
     */
    public AttachmentPreviewBitmapSetterTask(String resId, ImageView imageView, File file, int width, int height, boolean isForThumbnail, BitmapWorkerInterFace bitmapWorkerInterFace, ImageView placeHolderImageView) {
        imageViewReference = new WeakReference<>(imageView);
        this.file=file;
        this.width=width;
        this.height=height;
        this.isForThumbnail=isForThumbnail;
        this.resId=resId;
        this.bitmapWorkerInterFace=bitmapWorkerInterFace;
        this.placeHolderImageView = placeHolderImageView;
    }

    @Override
    protected Bitmap doInBackground(Integer... params) {
        // Width and height go to AppUtil.decodeFile as the target size; a null bitmap is the
        // failure case that onPostExecute checks.
        Bitmap srcBmp= AppUtil.decodeFile(file,width,height);
        return srcBmp;
    }

    // Once complete, see if ImageView is still around and set bitmap.
    @Override

    protected void onPostExecute(Bitmap bitmap) {
        if (imageViewReference != null && bitmap != null) {
            final ImageView imageView = imageViewReference.get();
            if (imageView != null) {
                // The callback hears only about bitmaps that are also set on a live view.
                if(bitmapWorkerInterFace !=null){
                    bitmapWorkerInterFace.addBitMap(resId,bitmap);
                }
                imageView.setImageBitmap(bitmap);
            }
        }
        if(bitmap==null){
            if(isForThumbnail){
                // On a failed thumbnail decode, the thumbnail view switches to center-crop and
                // fills its LinearLayout parent instead of showing a bitmap.
                ImageView imgView=(ImageView)attachmentLayout.findViewById(R.id.attachment_thumbnail);
                imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,17);
                imgView.setLayoutParams(layoutParams);
            }else{
                placeHolderImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface BitmapWorkerInterFace{
        void addBitMap(String resId,Bitmap bitmap);
    }
}
