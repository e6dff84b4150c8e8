/*
 * Handles the reply to an UploadAttachmentCall. A returned DeskAttachment is stamped with the
 * call's position and set as the wrapper value. An error body or a transport failure becomes a
 * DeskErrorModel instead. The wrapper is then posted to the call's liveData.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskAttachment;
import com.zoho.deskportalsdk.android.model.DeskErrorModel;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UploadAttachmentCallback implements Callback<DeskAttachment> {

    UploadAttachmentCall call;

    UploadAttachmentCallback(UploadAttachmentCall call){
        this.call=call;
    }

    @Override
    public void onResponse(Call<DeskAttachment> call, Response<DeskAttachment> response) {
        if (response.errorBody() != null) {
            DeskErrorModel errorModel = new DeskErrorModel(102,"");
            try {
                // Reading the error body consumes it; on IOException the message the model was
                // built with stays.
                errorModel.setErrorMessage(response.errorBody().string());
            } catch (IOException e) {}
            this.call.wrapper.setError(errorModel);
        }
        else if(response.body()!=null) {
            response.body().setPosition(this.call.position);
            this.call.wrapper.setValue(response.body());
        }
        this.call.liveData.postValue(this.call.wrapper);
    }

    @Override
    public void onFailure(Call<DeskAttachment> call, Throwable t) {
        DeskErrorModel errorModel = new DeskErrorModel(102,t.getMessage());
        this.call.wrapper.setError(errorModel);
        this.call.liveData.postValue(this.call.wrapper);
    }

}
