/*
 * Reads one page of images on the device from MediaStore through a ContentResolver and returns
 * them as LocalFile entries. The cursor from ImageQueryTask is walked row by row. Each row yields
 * an id, a content Uri and, when the DATA column exists, a file path. The list is delivered via
 * onSuccess, then the cursor is closed.
 */
package com.zoho.support.module.attachments.domain.usecases;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zoho.support.base.UseCase;
import com.zoho.support.module.attachments.domain.models.LocalFile;

import java.util.ArrayList;
import java.util.List;

import loaders.ImageQueryTask;

public class LoadDevicePhotoThumbnails extends UseCase<LoadDevicePhotoThumbnails.RequestValues, LoadDevicePhotoThumbnails.ResponseValues> {

    private final ContentResolver mContentResolver;

    public LoadDevicePhotoThumbnails(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    @Override
    protected void executeUseCase(LoadDevicePhotoThumbnails.RequestValues requestValues) {
        // Newest images first, one page of 30 at the given offset; images with a recorded size of
        // 0 are left out.
        Cursor cursor = ImageQueryTask.queryImagePage(mContentResolver, requestValues.getOffset());
        // A null cursor produces no callback at all, neither success nor error.
        if (cursor != null) {
            // 30 is only the initial capacity, matching the page size; the list grows if more rows
            // come back.
            List<LocalFile> photoThumbnails = new ArrayList<>(30);
            // An empty cursor skips the loop, and an empty list is still delivered as a success.
            if (cursor.moveToFirst()) {
                do {
                    LocalFile localFile = new LocalFile();
                    Long photoId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    localFile.setId(photoId);
                    // For example, id 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
                    Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photoId));
                    localFile.setUri(uri);
                    // getColumnIndex returns -1 when the query did not include DATA; in that case
                    // the path is left unset and the entry still carries its id and Uri.
                    if (cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) != -1) {
                        String path;
                        path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                        localFile.setPath(path);
                    }
                    photoThumbnails.add(localFile);
                } while (cursor.moveToNext());
            }
            getUseCaseCallback().onSuccess(new LoadDevicePhotoThumbnails.ResponseValues(photoThumbnails));
            // Every value has already been copied into the LocalFile objects, so closing the
            // cursor after the callback does not affect the delivered list.
            cursor.close();
        }

    }

    public static final class RequestValues implements UseCase.RequestValues {

        /**
         * Passed unchanged to queryImagePage as the starting row of the page.
         */
        private final int offset;


        public RequestValues(int offset) {
            this.offset = offset;
        }

        public int getOffset() {
            return offset;
        }

    }

    public static final class ResponseValues implements UseCase.ResponseValues {

        private final List<LocalFile> photoThumbnails;

        ResponseValues(List<LocalFile> photoThumbnails) {
            this.photoThumbnails = photoThumbnails;
        }

        public List<LocalFile> getFiles() {
            return photoThumbnails;
        }
    }
}
