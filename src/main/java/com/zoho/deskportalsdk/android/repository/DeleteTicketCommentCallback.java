/*
 * Finishes a comment deletion. An error body is stored on the wrapper as a DeskErrorModel. A
 * successful body sets the value to true and removes the comment through the ticket comment DAO. A
 * network failure sets the value to false without an error model. The wrapper is posted to
 * liveData afterwards in each case.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;

import okhttp3.ResponseBody;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeleteTicketCommentCallback implements Callback<ResponseBody> {

    DeleteTicketCommentCall call;

    DeleteTicketCommentCallback(DeleteTicketCommentCall call){
        this.call=call;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.errorBody() != null) {
            DeskErrorModel errorModel = new DeskErrorModel(102,"");
            try {
                errorModel.setErrorMessage(response.errorBody().string());
            } catch (IOException e) {}
            this.call.wrapper.setError(errorModel);
        }
        else if(response.body()!=null) {
            this.call.wrapper.setValue(true);
            // Long.valueOf throws for a non-numeric commentId; this runs after setValue(true) but
            // before the post.
            this.call.repository.database.getTicketCommentDAO().deleteByCommentId(Long.valueOf(this.call.commentId));
        }
        this.call.liveData.postValue(this.call.wrapper);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        t.getMessage();
        this.call.wrapper.setValue(false);
        this.call.liveData.postValue(this.call.wrapper);
    }

}
