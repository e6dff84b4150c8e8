/*
 * Handles the result of a ticket thread update. An error body becomes a code 102 error on the
 * wrapper. A body is written through database.updateThread and also set as the wrapper's value.
 * Each onResponse publishes the wrapper with setValue, and a transport failure sets an error
 * carrying the throwable's message.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.network.DeskTicketThreadResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskBaseRepository$30$1 implements Callback<DeskTicketThreadResponse> {
    final DeskBaseRepository$30 this$1;

    DeskBaseRepository$30$1(DeskBaseRepository$30 outer) {
        this$1 = outer;
    }

    @Override
    public void onResponse(Call<DeskTicketThreadResponse> call, Response<DeskTicketThreadResponse> response) {
        if (response.errorBody() != null) {
            DeskErrorModel zErrorModel = new DeskErrorModel(102, "");
            try {
                zErrorModel.setErrorMessage(response.errorBody().string());
            } catch (IOException ex) {
                // keep the generic error when the body cannot be read
            }
            this$1.val$wrapper.setError(zErrorModel);
        } else if (response.body() != null) {
            // The local thread is updated before the wrapper is published, so the database already
            // holds the new thread when the LiveData fires.
            this$1.this$0.database.updateThread(response.body());
            this$1.val$wrapper.setValue(response.body());
        }
        // Runs for all branches, including a response with neither an error body nor a body, which
        // republishes the wrapper unchanged.
        this$1.val$liveData.setValue(this$1.val$wrapper);
    }

    @Override
    public void onFailure(Call<DeskTicketThreadResponse> call, Throwable throwable) {
        DeskErrorModel zErrorModel = new DeskErrorModel(102, throwable.getMessage());
        this$1.val$wrapper.setError(zErrorModel);
        this$1.val$liveData.setValue(this$1.val$wrapper);
    }
}
