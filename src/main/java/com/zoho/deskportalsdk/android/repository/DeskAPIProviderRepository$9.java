/*
 * Uploads one file as a multipart form part and passes the server's attachment reply to a
 * DeskUploadAttachmentCallback. run works out a MIME type from the file name's extension through
 * Android's MimeTypeMap. It then wraps the file in a part named "file" and builds the request
 * body. If an error is held, onError is called and the built body is not sent. Otherwise
 * uploadAttachment is enqueued with portalId and the inherited authToken.
 */
package com.zoho.deskportalsdk.android.repository;

import android.webkit.MimeTypeMap;

import com.zoho.deskportalsdk.android.model.DeskUploadAttachmentResponse;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;
import com.zoho.deskportalsdk.android.network.DeskCallback;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskAPIProviderRepository$9 extends DeskAPIBaseRepository.DeskNetworkCall {
    File file;
    DeskCallback.DeskUploadAttachmentCallback callback;
    DeskAPIProviderRepository repository;

    protected DeskAPIProviderRepository$9() {
    }

    @Override
    public void run() {
        Map<String, String> options = new HashMap<String, String>();
        options.put("portalId", this.portalId);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // lastIndexOf returns -1 when the name has no dot, so index becomes 0. For "photo.JPG"
        // index is 6.
        int index = this.file.getName().lastIndexOf('.') + 1;
        // The extension is lower-cased before lookup, so "photo.JPG" gives "jpg". A name without a
        // dot yields the whole name as the extension.
        String ext = this.file.getName().substring(index).toLowerCase();
        String mimeType = null;
        if (ext != null) {
            // MimeTypeMap returns null for an unknown extension, and that null is handled when the
            // part is built.
            mimeType = mime.getMimeTypeFromExtension(ext);
        } else {
            mimeType = "";
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // A null MIME type sends the part with no media type. The file itself is passed to
        // RequestBody, so its bytes are read when the request is written, not here.
        builder.addFormDataPart("file", this.file.getName(), RequestBody.create(mimeType != null ? MediaType.parse(mimeType) : null, this.file));
        MultipartBody requestBody = builder.build();
        // The body is already built when the error check runs, so file is dereferenced even on the
        // error path. A null file throws before onError can be called.
        if (this.getError() != null) {
            this.callback.onError(this.repository.toDeskException(this.getError()));
        } else {
            DeskAPIProviderRepository.access$1400().uploadAttachment(requestBody, options, this.authToken).enqueue(new Callback<DeskUploadAttachmentResponse>() {
                @Override
                public void onResponse(Call<DeskUploadAttachmentResponse> call, Response<DeskUploadAttachmentResponse> response) {
                    if (response.body() != null) {
                        DeskAPIProviderRepository$9.this.callback.onAttachmentUploaded(response.body());
                    } else {
                        DeskAPIProviderRepository$9.this.callback.onError(new DeskCallback.DeskException("Server Exception"));
                    }

                }

                @Override
                public void onFailure(Call<DeskUploadAttachmentResponse> call, Throwable t) {
                    // Upload transport failures keep the Throwable as the cause.
                    DeskAPIProviderRepository$9.this.callback.onError(new DeskCallback.DeskException("Server Exception", t));

                }
            });
        }

    }
}
