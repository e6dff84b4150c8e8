/*
 * Handles the reply for one community topic. An error body becomes code 102 with its text, a
 * non-null body becomes the wrapper's value, and the wrapper is posted through val$liveData either
 * way.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.network.DeskCommunityResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskBaseRepository$52$1 implements Callback<DeskCommunityResponse> {
    final DeskBaseRepository$52 this$1;

    DeskBaseRepository$52$1(final DeskBaseRepository$52 this$1) {
        this.this$1 = this$1;
    }
    
    @Override
    public void onResponse(final Call<DeskCommunityResponse> call, final Response<DeskCommunityResponse> response) {
        if (response.errorBody() != null) {
            final DeskErrorModel deskErrorModel = new DeskErrorModel(102, "");
            try {
                deskErrorModel.setErrorMessage(response.errorBody().string());
            }
            catch (IOException ex) {}
            this.this$1.val$wrapper.setError(deskErrorModel);
        }
        else if (response.body() != null) {
            // When the reply has neither an error body nor a body, the wrapper is posted unchanged
            // and keeps any earlier value or error.
            this.this$1.val$wrapper.setValue(response.body());
        }
        this.this$1.val$liveData.setValue(this.this$1.val$wrapper);
    }
    
    @Override
    public void onFailure(final Call<DeskCommunityResponse> call, final Throwable t) {
        // Failures use the same code 102, with the throwable's message in place of a response
        // body.
        this.this$1.val$wrapper.setError(new DeskErrorModel(102, t.getMessage()));
        this.this$1.val$liveData.setValue(this.this$1.val$wrapper);
    }
}
