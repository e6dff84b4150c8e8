/*
 * Handles the add-comment reply for an AddTicketCommentCall. An HTTP error body or a network
 * failure becomes a DeskErrorModel on the call's wrapper. A returned comment is tagged with type
 * "comment" and its ticket as sort key, saved through the repository database, and set as the
 * wrapper value. Every path ends by posting the wrapper to the call's liveData.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.network.DeskTicketCommentResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class AddTicketCommentCallback implements Callback<DeskTicketCommentResponse> {

    AddTicketCommentCall call;

    AddTicketCommentCallback(AddTicketCommentCall call){
        this.call=call;
    }

    @Override
    public void onResponse(Call<DeskTicketCommentResponse> call, Response<DeskTicketCommentResponse> response) {
        if (response.errorBody() != null) {
            DeskErrorModel errorModel = new DeskErrorModel(102,"");
            try {
                // The error body text replaces the message; if reading it throws, the message the
                // model was built with is kept.
                errorModel.setErrorMessage(response.errorBody().string());
            } catch (IOException e) {}
            this.call.wrapper.setError(errorModel);
        }
        else if(response.body()!=null) {
            DeskTicketCommentResponse ticketCommentResponse = response.body();
            // Long.valueOf throws NumberFormatException when ticketId is not a decimal number; for
            // "4021" the sort key is 4021.
            ticketCommentResponse.setSortKey(Long.valueOf(this.call.ticketId));
            ticketCommentResponse.setType("comment");
            this.call.repository.database.saveTicketComment(ticketCommentResponse);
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
