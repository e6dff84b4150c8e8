/*
 * Uploads the content behind a Uri as an attachment and reports the result through the wrapper and
 * val$so. run() maps the Uri to a path. When there is none, it opens the Uri once to check it is
 * readable, closes that stream, copies the content into local storage under the file name through
 * a second stream, and uses the stored copy. Only after a file is found to exist does it call
 * super.run(); an error from that is posted, otherwise uploadAttachment is enqueued with
 * DeskBaseRepository$35$1.
 */
package com.zoho.deskportalsdk.android.repository;

import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskUtil;

import okhttp3.RequestBody;
import i.v;
import i.w;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

class DeskBaseRepository$35 extends DeskAPIBaseRepository.DeskNetworkCall {
    final String val$fileName;
    final String val$mimeType;
    final int val$position;
    final MutableLiveData val$so;
    /**
     * Named without the val$ prefix; DeskBaseRepository$35$1 reads it as this$0.wrapper.
     */
    final DeskModelWrapper wrapper;
    final Uri val$zUri;

    DeskBaseRepository$35(DeskBaseRepository repository, Uri uri, String fileName, String mimeType, DeskModelWrapper deskModelWrapper, MutableLiveData liveData, int position) {
        repository.super();
        this.val$zUri = uri;
        this.val$fileName = fileName;
        this.val$mimeType = mimeType;
        this.wrapper = deskModelWrapper;
        this.val$so = liveData;
        this.val$position = position;
    }

    @Override
    public void run() {
        // A null path sends run() into the copy branch; a non-null path is used as is and only
        // checked later by file.exists().
        String absolutePath = DeskUtil.getPathFromUri(DeskBaseRepository.access$10900(), this.val$zUri);
        File file = null;
        if (absolutePath != null) {
            file = new File(absolutePath);
        }
        try {
            // No direct path for the uri: copy its content into local storage
            InputStream checkStream = null;
            // The stream is opened only when file is null. A null stream skips the copy and leaves
            // file null.
            if (file == null && (checkStream = DeskBaseRepository.access$11200().getContentResolver().openInputStream(this.val$zUri)) != null) {
                try {
                    // Only the non-null result of the check matters, so the stream is closed at
                    // once; saveFile gets its own stream.
                    checkStream.close();
                } catch (IOException ignored) {
                    // the check stream is not used further
                }
                DeskBaseRepository.access$11800().saveFile(this.val$fileName, DeskBaseRepository.access$11500().getContentResolver().openInputStream(this.val$zUri));
                // getFilePath is asked with the same file name given to saveFile, so the File
                // points at the stored copy.
                file = new File(DeskBaseRepository.access$12100().getFilePath(this.val$fileName));
            }
        } catch (FileNotFoundException e) {
            // reported below as a missing file
        }
        // A path that does not exist on disk, or a copy that failed, skips the upload and falls
        // through to the error below.
        if (file != null && file.exists()) {
            final w requestBody = new w.a().e(w.f).a("file", this.val$fileName, b0.c(v.d(this.val$mimeType), file)).d();
            // super.run() comes after the file checks, so a missing file is reported without
            // calling it.
            super.run();
            if (getError() != null) {
                this.wrapper.setError(getError());
                this.val$so.postValue(this.wrapper);
                return;
            } else {
                DeskBaseRepository.access$12400().uploadAttachment(requestBody, this.headers, this.authToken).enqueue(new DeskBaseRepository$35$1(this));
                return;
            }
        }
        // Reached only when no existing file was found; error code 102 with an empty message is
        // posted via postValue.
        DeskErrorModel errorModel = new DeskErrorModel(102, "");
        this.wrapper.setError(errorModel);
        this.val$so.postValue(this.wrapper);
    }
}
