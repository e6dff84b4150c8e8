/*
 * Turns the reply to a ticket-thread request into a state posted on the LiveData held by this$1.
 * An error body or a transport failure becomes a DeskErrorModel with code 102 on the shared
 * wrapper. A successful body is saved to the local database, and the wrapper is then refilled from
 * the thread DAO.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.network.DeskTicketThreadResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskBaseRepository$9$1 implements Callback<DeskTicketThreadResponse> {
    final DeskBaseRepository$9 this$1;

    DeskBaseRepository$9$1(DeskBaseRepository$9 networkCall) {
        this.this$1 = networkCall;
    }

    @Override
    public void onResponse(Call<DeskTicketThreadResponse> call, Response<DeskTicketThreadResponse> response) {
        // The error body is checked first. If it and the body are both null, nothing is posted and
        // observers keep their last value.
        if (response.errorBody() != null) {
            DeskErrorModel errorModel = new DeskErrorModel(102, "");

            try {
                // If reading the error text throws, the model keeps the empty message it was built
                // with.
                errorModel.setErrorMessage(response.errorBody().string());
            } catch (IOException e) {
                ;
            }

            this.this$1.wrapper.setError(errorModel);
            this.this$1.liveData.postValue(this.this$1.wrapper);
        } else if (response.body() != null) {
            // The threads are written first and read back by ticket id, so the posted value comes
            // from the database rather than from the raw response.
            this.this$1.this$0.database.insertTicketThreads(response.body());
            this.this$1.wrapper.setValue(this.this$1.this$0.database.threadDao().getThreads(Long.valueOf(this.this$1.ticketId)));
            this.this$1.liveData.postValue(this.this$1.wrapper);
        }

    }

    @Override
    public void onFailure(Call<DeskTicketThreadResponse> call, Throwable t) {
        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
        this.this$1.wrapper.setError(errorModel);
        this.this$1.liveData.postValue(this.this$1.wrapper);
    }
}
