/*
 * Stores the created or updated ticket from the submit response in the call's wrapper and
 * publishes it. On failure it attaches error 102 with the server's error body or the failure's
 * message.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class TicketSubmitCallback implements Callback<DeskTicketResponse> {

    final TicketSubmitCall call;

    TicketSubmitCallback(TicketSubmitCall call){
        this.call = call;
    }

    @Override
    public void onResponse(Call<DeskTicketResponse> callBack, Response<DeskTicketResponse> response) {
        // An error body takes priority over the body. Its text becomes the message, or the message
        // stays empty if the text cannot be read.
        if (response.errorBody() != null) {
            DeskErrorModel errorModel = new DeskErrorModel(102, "");
            try {
                errorModel.setErrorMessage(response.errorBody().string());
            } catch (IOException e) {
                // the message stays empty
            }
            call.md.setError(errorModel);
            call.liveData.setValue(call.md);

            return;
        }

        // A response with neither a body nor an error body still publishes md, with its earlier
        // value and no error set here.
        if (response.body() != null) {
            call.md.setValue(response.body());
        }

        call.liveData.setValue(call.md);
    }

    @Override
    public void onFailure(Call<DeskTicketResponse> call, Throwable t) {
        // The wrapper keeps any earlier value; only the error is set.
        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
        this.call.md.setError(errorModel);
        this.call.liveData.setValue(this.call.md);
    }
}
