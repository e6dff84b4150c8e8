/*
 * Records the reply to the forum update from DeskBaseRepository$41 in the outer wrapper. Every
 * path, reply or failure, ends by setting that wrapper on the live data, so observers hear back
 * once per call.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.network.DeskForumResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskBaseRepository$41$1 implements Callback<DeskForumResponse> {
    final DeskBaseRepository$41 this$0;

    DeskBaseRepository$41$1(DeskBaseRepository$41 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onResponse(Call<DeskForumResponse> call, Response<DeskForumResponse> response) {
        if (response.errorBody() != null) {
            DeskErrorModel errorModel = new DeskErrorModel(102, "");
            try {
                errorModel.setErrorMessage(response.errorBody().string());
            } catch (IOException e) {
                // the error keeps an empty message
            }
            this.this$0.val$wrapper.setError(errorModel);
        } else if (response.body() != null) {
            // A successful reply with a null body sets neither a value nor an error, so the
            // wrapper is published unchanged.
            this.this$0.val$wrapper.setValue(response.body());
        }
        this.this$0.val$liveData.setValue(this.this$0.val$wrapper);
    }

    @Override
    public void onFailure(Call<DeskForumResponse> call, Throwable t) {
        // A transport failure uses code 102 with the throwable's message, and the same wrapper
        // object is published.
        this.this$0.val$wrapper.setError(new DeskErrorModel(102, t.getMessage()));
        this.this$0.val$liveData.setValue(this.this$0.val$wrapper);
    }
}
