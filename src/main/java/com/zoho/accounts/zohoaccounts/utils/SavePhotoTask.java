/*
 * doInBackground writes the bytes to the file that ImageUtil.getImageBitmap later reads, then
 * decodes them. onPostExecute then runs on the main thread and passes the callback either the
 * bitmap or the saved error.
 */
package com.zoho.accounts.zohoaccounts.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.zoho.accounts.zohoaccounts.UserData;

import java.io.FileOutputStream;

/** Stores a user's photo bytes under the user's zuid off the main thread; the callback gets the image. */
public class SavePhotoTask extends AsyncTask<byte[], Void, Bitmap> {

    private final String zuid;
    private final Context context;
    private final UserData.PhotoFetchCallback callback;
    /**
     * Written on the worker thread and read in onPostExecute; AsyncTask runs the two in that
     * order, so no lock is used.
     */
    private String error;

    public SavePhotoTask(String zuid, Context context, UserData.PhotoFetchCallback callback) {
        this.zuid = zuid;
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(byte[]... data) {
        try (FileOutputStream out = new FileOutputStream(ImageUtil.photoFile(context, zuid))) {
            out.write(data[0]);
            // Only data[0] is used. decodeByteArray returns null for bytes that aren't an image,
            // and then photoFetchFailed gets a null message.
            return BitmapFactory.decodeByteArray(data[0], 0, data[0].length);
        } catch (Exception e) {
            error = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (callback == null) return;
        if (bitmap != null) {
            callback.photoFetched(bitmap);
        } else {
            callback.photoFetchFailed(error);
        }
    }
}
