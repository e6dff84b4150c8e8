/*
 * Turns the create-comment reply into a DeskModelWrapper update. An error body or a transport
 * failure becomes a DeskErrorModel. A comment body is marked with type "comment" and the ticket id
 * as its sort key, saved through the ticket comment DAO, then set as the wrapper value. The
 * wrapper is posted on every path, including a success with no body.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.network.DeskTicketCommentResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CreateTicketCommentCallback implements Callback<DeskTicketCommentResponse> {

    CreateTicketCommentCall call;

    CreateTicketCommentCallback(CreateTicketCommentCall call){
        this.call=call;
    }

    @Override
    public void onResponse(Call<DeskTicketCommentResponse> call, Response<DeskTicketCommentResponse> response) {
        if (response.errorBody() != null) {
            DeskErrorModel errorModel = new DeskErrorModel(102,"");
            try {
                // If reading the error body throws IOException, the model keeps its constructed
                // message.
                errorModel.setErrorMessage(response.errorBody().string());
            } catch (IOException e) {}
            this.call.wrapper.setError(errorModel);
        }
        else if(response.body()!=null) {
            DeskTicketCommentResponse ticketCommentResponse = response.body();
            // NumberFormatException is thrown for a non-numeric ticketId; "4021" gives sort key
            // 4021.
            ticketCommentResponse.setSortKey(Long.valueOf(this.call.ticketId));
            ticketCommentResponse.setType("comment");
            this.call.repository.database.getTicketCommentDAO().saveComment(ticketCommentResponse);
            this.call.wrapper.setValue(response.body());
        }
        this.call.liveData.postValue(this.call.wrapper);
    }

    @Override
    public void onFailure(Call<DeskTicketCommentResponse> call, Throwable t) {
        DeskErrorModel errorModel = new DeskErrorModel(102,t.getMessage());
        this.call.wrapper.setError(errorModel);
        this.call.liveData.postValue(this.call.wrapper);
    }

}
