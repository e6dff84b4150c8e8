/*
 * Handles the result of adding or updating a forum comment or reply. An error body gives a code
 * 102 error and a body becomes the wrapper's value. A response with neither is a code 102 error
 * with an empty message. Every outcome, onFailure included, is published with postValue rather
 * than setValue.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.network.DeskForumCommentResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskBaseRepository$36$1 implements Callback<DeskForumCommentResponse> {
    final DeskBaseRepository$36 this$0;

    DeskBaseRepository$36$1(DeskBaseRepository$36 outer) {
        this$0 = outer;
    }

    @Override
    public void onResponse(Call<DeskForumCommentResponse> call, Response<DeskForumCommentResponse> response) {
        // The error message is the text of d().string(), and stays empty if reading it throws.
        if (response.errorBody() != null) {
            DeskErrorModel zErrorModel = new DeskErrorModel(102, "");
            try {
                zErrorModel.setErrorMessage(response.errorBody().string());
            } catch (IOException ex) {
                // keep the generic error when the body cannot be read
            }
            this$0.val$wrapper.setError(zErrorModel);
        } else if (response.body() != null) {
            this$0.val$wrapper.setValue(response.body());
        } else {
            // A success with no body is still turned into an error, so observers never receive the
            // wrapper unchanged.
            DeskErrorModel errorModel = new DeskErrorModel(102, "");
            this$0.val$wrapper.setError(errorModel);
        }
        // postValue may be called from any thread. If several values are posted before the main
        // thread runs, LiveData dispatches only the last one.
        this$0.val$liveData.postValue(this$0.val$wrapper);
    }

    @Override
    public void onFailure(Call<DeskForumCommentResponse> call, Throwable throwable) {
        // The message is the throwable's own message, which can be null.
        DeskErrorModel zErrorModel = new DeskErrorModel(102, throwable.getMessage());
        this$0.val$wrapper.setError(zErrorModel);
        this$0.val$liveData.postValue(this$0.val$wrapper);
    }
}
