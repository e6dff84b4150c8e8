package com.zoho.desk.asap.api.util;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * The body of an attachment upload: it writes the wrapped body unchanged. The upload callback has
 * no progress method, so nothing is reported while it is written.
 */
public final class ProgressRequestBody extends RequestBody {

    private final File file;
    private final RequestBody body;
    private final ZDPortalCallback.UploadAttachmentCallback callback;

    public ProgressRequestBody(File file, RequestBody body, ZDPortalCallback.UploadAttachmentCallback callback) {
        this.file = file;
        this.body = body;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        body.writeTo(sink);
    }
}
