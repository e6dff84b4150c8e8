/*
 * Handles the response of an attachment upload. An error body becomes a code 102 error with the
 * body text as message. A body gets the caller's position set and becomes the wrapper's value. A
 * response with neither is also an error, and each outcome ends with setValue on val$so.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskAttachment;
import com.zoho.deskportalsdk.android.model.DeskErrorModel;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskBaseRepository$35$1 implements Callback<DeskAttachment> {
    final DeskBaseRepository$35 this$0;

    DeskBaseRepository$35$1(DeskBaseRepository$35 outer) {
        this$0 = outer;
    }

    @Override
    public void onResponse(Call<DeskAttachment> call, Response<DeskAttachment> response) {
        if (response.errorBody() != null) {
            DeskErrorModel zErrorModel = new DeskErrorModel(102, "");
            try {
                zErrorModel.setErrorMessage(response.errorBody().string());
            } catch (IOException ex) {
                // keep the generic error when the body cannot be read
            }
            this$0.wrapper.setError(zErrorModel);
        } else if (response.body() != null) {
            DeskAttachment fileModel = response.body();
            // setPosition copies the caller's position onto the returned attachment, so a caller
            // uploading at position 2 receives a model carrying position 2.
            fileModel.setPosition(this$0.val$position);
            this$0.wrapper.setValue(fileModel);
        } else {
            // A successful response with no body is reported as an error here, not as an unchanged
            // wrapper.
            DeskErrorModel errorModel = new DeskErrorModel(102, "");
            this$0.wrapper.setError(errorModel);
        }
        this$0.val$so.setValue(this$0.wrapper);
    }

    @Override
    public void onFailure(Call<DeskAttachment> call, Throwable throwable) {
        DeskErrorModel zErrorModel = new DeskErrorModel(102, throwable.getMessage());
        this$0.wrapper.setError(zErrorModel);
        this$0.val$so.setValue(this$0.wrapper);
    }
}
