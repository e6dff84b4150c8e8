/*
 * Completes a SaveTicketThreadCall. An HTTP error body or a network failure becomes a
 * DeskErrorModel on the wrapper. A returned thread is tagged with type "thread" and the ticket id
 * as its sort key, saved through the ticket thread DAO, and set as the wrapper value. The wrapper
 * is posted to liveData on all paths.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.network.DeskTicketThreadResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SaveTicketThreadCallback implements Callback<DeskTicketThreadResponse> {

    SaveTicketThreadCall call;

    SaveTicketThreadCallback(SaveTicketThreadCall call){
        this.call=call;
    }

    @Override
    public void onResponse(Call<DeskTicketThreadResponse> call, Response<DeskTicketThreadResponse> response) {
        if (response.errorBody() != null) {
            DeskErrorModel errorModel = new DeskErrorModel(102,"");
            try {
                // Reading the error body consumes it; on IOException the constructed message
                // stays.
                errorModel.setErrorMessage(response.errorBody().string());
            } catch (IOException e) {}
            this.call.wrapper.setError(errorModel);
        }
        else if(response.body()!=null) {
            DeskTicketThreadResponse ticketThreadResponse = response.body();
            ticketThreadResponse.setType("thread");
            // NumberFormatException is thrown if ticketId is not a decimal long; "4021" gives sort
            // key 4021.
            ticketThreadResponse.setSortKey(Long.valueOf(this.call.ticketId));
            this.call.repository.database.getTicketThreadDAO().saveThread(ticketThreadResponse);
            this.call.wrapper.setValue(response.body());
        }
        this.call.liveData.postValue(this.call.wrapper);
    }

    @Override
    public void onFailure(Call<DeskTicketThreadResponse> call, Throwable t) {
        DeskErrorModel errorModel = new DeskErrorModel(102,t.getMessage());
        this.call.wrapper.setError(errorModel);
        this.call.liveData.postValue(this.call.wrapper);
    }

}
