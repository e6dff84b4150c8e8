/*
 * Uploads the content behind a Uri as a file and reports the outcome through a shared
 * DeskModelWrapper posted to a MutableLiveData. run() first resolves the Uri to a filesystem path.
 * If there is none, it copies the Uri's content into local storage under the given file name and
 * uses that copy. Only when a file exists does it call super.run(), check getError(), and enqueue
 * uploadFile with a DeskBaseRepository$29$1 callback built from this object.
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

class DeskBaseRepository$29 extends DeskAPIBaseRepository.DeskNetworkCall {
    final String val$fileName;
    final String val$mimeType;
    final int val$position;
    final MutableLiveData val$so;
    final DeskModelWrapper val$wrapper;
    final Uri val$zUri;

    DeskBaseRepository$29(DeskBaseRepository repository, Uri uri, String fileName, String mimeType, DeskModelWrapper deskModelWrapper, MutableLiveData liveData, int position) {
        repository.super();
        this.val$zUri = uri;
        this.val$fileName = fileName;
        this.val$mimeType = mimeType;
        this.val$wrapper = deskModelWrapper;
        this.val$so = liveData;
        this.val$position = position;
    }

    /**
     * Reports whether openInputStream produced a stream, and closes the stream at once because
     * only its non-null result matters. A null stream counts as not opened; a stream whose close
     * throws still counts as opened.
     */
    private static boolean isOpened(InputStream stream) {
        if (stream == null) {
            return false;
        }
        try {
            stream.close();
        } catch (IOException e) {
            // nothing to release beyond this point
        }
        return true;
    }

    @Override
    public void run() {
        // A null path sends run() into the copy branch below; a non-null path is used as is and
        // only checked later by file.exists().
        String absolutePath = DeskUtil.getPathFromUri(DeskBaseRepository.access$2900(), this.val$zUri);
        File file = null;
        if (absolutePath != null) {
            file = new File(absolutePath);
        }
        try {
            // No direct path for the uri: copy its content into local storage
            if (file == null && isOpened(DeskBaseRepository.access$3200().getContentResolver().openInputStream(this.val$zUri))) {
                // A second stream is opened for saveFile because isOpened has already closed the
                // probe stream. getFilePath is then asked with the same file name, so the File
                // points at the stored copy.
                DeskBaseRepository.access$4100().saveFile(this.val$fileName, DeskBaseRepository.access$3500().getContentResolver().openInputStream(this.val$zUri));
                file = new File(DeskBaseRepository.access$4400().getFilePath(this.val$fileName));
            }
        } catch (FileNotFoundException e) {
            // reported below as a missing file
        }
        // A path from getPathFromUri that is not a real file, or a copy that failed, skips the
        // upload and falls to the error branch.
        if (file != null && file.exists()) {
            // Part name "file", the caller's file name and val$mimeType go into the request body
            // passed to uploadFile.
            final w requestBody = new w.a().e(w.f).a("file", this.val$fileName, b0.c(v.d(this.val$mimeType), file)).d();
            // super.run() runs only once a file is known to exist. headers and authToken are read
            // only after it, and any error it leaves in getError() is posted instead of sending
            // the request.
            super.run();
            if (getError() != null) {
                this.val$wrapper.setError(getError());
                this.val$so.postValue(this.val$wrapper);
                return;
            }
            DeskBaseRepository.access$4700().uploadFile(requestBody, this.headers, this.authToken).enqueue(new DeskBaseRepository$29$1(this));
        } else {
            // A missing path and a failed copy both end here with error code 102 and an empty
            // message, posted through postValue, which may be called from any thread.
            DeskErrorModel zErrorModel = new DeskErrorModel(102, "");
            this.val$wrapper.setError(zErrorModel);
            this.val$so.postValue(this.val$wrapper);
        }
    }
}
