/*
 * Finishes a priority update. An error body or a network failure becomes a DeskErrorModel on the
 * call's wrapper. A successful body passes the ticket id and the new priority to the database's
 * updateTicketSubject and sets the wrapper value to true. The wrapper is posted to liveData in
 * every case, including a success with no body.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;

import okhttp3.ResponseBody;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UpdateTicketPriorityCallback implements Callback<ResponseBody> {

    UpdateTicketPriorityCall call;

    UpdateTicketPriorityCallback(UpdateTicketPriorityCall call){
        this.call=call;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.errorBody() != null) {
            DeskErrorModel errorModel = new DeskErrorModel(102,"");
            try {
                // If reading the error body throws IOException, the constructed message is kept.
                errorModel.setErrorMessage(response.errorBody().string());
            } catch (IOException e) {}
            this.call.wrapper.setError(errorModel);
        }
        else if(response.body()!=null) {
            this.call.repository.database.updateTicketSubject(this.call.ticketId,this.call.priority);
            this.call.wrapper.setValue(true);
        }
        this.call.liveData.postValue(this.call.wrapper);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        DeskErrorModel errorModel = new DeskErrorModel(102,t.getMessage());
        this.call.wrapper.setError(errorModel);
        this.call.liveData.postValue(this.call.wrapper);
    }

}
