package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.network.DeskForumResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for getForum. Every branch publishes val$wrapper on val$so exactly once.
 */
class DeskBaseRepository$3$1 implements Callback<DeskForumResponse> {
    final DeskBaseRepository$3 this$0;

    DeskBaseRepository$3$1(DeskBaseRepository$3 outer) {
        this$0 = outer;
    }

    @Override
    public void onResponse(Call<DeskForumResponse> call, Response<DeskForumResponse> response) {
        // A non-null d() takes precedence over a(). The error message is the text of d().string(), and
        // stays empty if reading it throws.
        if (response.errorBody() != null) {
            DeskErrorModel zErrorModel = new DeskErrorModel(102, "");
            try {
                zErrorModel.setErrorMessage(response.errorBody().string());
            } catch (IOException ex) {
                // keep the generic error when the body cannot be read
            }
            this$0.val$wrapper.setError(zErrorModel);
            this$0.val$so.setValue(this$0.val$wrapper);
            return;
        }
        // A null a() still publishes the wrapper, with its value left as it was.
        if (response.body() != null) {
            this$0.val$wrapper.setValue(response.body());
        }
        this$0.val$so.setValue(this$0.val$wrapper);
    }

    @Override
    public void onFailure(Call<DeskForumResponse> call, Throwable throwable) {
        // The message is the throwable's message, which may be null.
        DeskErrorModel zErrorModel = new DeskErrorModel(102, throwable.getMessage());
        this$0.val$wrapper.setError(zErrorModel);
        this$0.val$so.setValue(this$0.val$wrapper);
    }
}
