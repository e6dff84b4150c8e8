/*
 * Abstract base for uploads that turns a file into a multipart part named file, with progress
 * reporting. run guesses the content type from the file extension, wraps the file body in a
 * ProgressRequestBody, and stores the result in filePart. filePart stays null when an error stops
 * the run.
 */
package com.zoho.desk.asap.api.repositorys;

import android.webkit.MimeTypeMap;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.util.ProgressRequestBody;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public abstract class UploadAttachmentRequest extends BaseApiRequest {

    public final File file;
    public final ZDPortalCallback.UploadAttachmentCallback callback;
    public MultipartBody.Part filePart;

    public UploadAttachmentRequest(DeskBaseAPIRepository repository, HashMap<String, String> params, ZDPortalCallback.UploadAttachmentCallback callback, File file) {
        super(repository, params, callback);
        this.file = file;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        if (error!=null)
            return;

        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

        // Takes the text after the last dot, lowercased. report.PDF gives pdf, and a name with no
        // dot gives the whole name, since lastIndexOf returns -1.
        String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
        // An extension that MimeTypeMap does not know leaves the content type empty.
        String contentType = "";
        if(extension != null && mimeTypeMap.getMimeTypeFromExtension(extension)!=null)
            contentType = mimeTypeMap.getMimeTypeFromExtension(extension);

        MultipartBody mBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse (contentType), file)).build();

        // Wraps the file part's body (the request's "file" part is the file itself) so upload progress reaches the callback
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(file, mBuilder.part(0).body(), callback);

        filePart = MultipartBody.Part.createFormData("file", file.getName(), progressRequestBody);
    }
}
