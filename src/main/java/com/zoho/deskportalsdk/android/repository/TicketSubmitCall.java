/*
 * Submits a ticket body and reports the result through TicketSubmitCallback into md and liveData.
 * run() publishes the base call's error if there is one. Otherwise isUpdate chooses between the
 * authenticated submit, which sends authToken, and the variant that sends only the headers.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;

import retrofit2.Call;

class TicketSubmitCall extends DeskAPIBaseRepository.DeskNetworkCall {
    final MutableLiveData liveData;
    final JsonObject body;
    final boolean isUpdate;
    final DeskModelWrapper<DeskTicketResponse> md;

    TicketSubmitCall(DeskBaseRepository repository, DeskModelWrapper<DeskTicketResponse> md, MutableLiveData liveData, boolean isUpdate, JsonObject body) {
        repository.super();
        this.liveData = liveData;
        this.isUpdate = isUpdate;
        this.md = md;
        this.body = body;
    }

    @Override
    public void run() {
        super.run();

        // postValue allows this error to be published from a thread other than the main one.
        if (getError() != null) {
            md.setError(getError());
            liveData.postValue(md);
            return;
        }

        // The JSON body is sent as given; nothing here checks or changes it.
        Call<DeskTicketResponse> call = isUpdate
                ? DeskBaseRepository.deskAPIService.submitTicket(body, headers, authToken)
                : DeskBaseRepository.deskAPIService.submitTicketWithoutAuth(body, headers);

        call.enqueue(new TicketSubmitCallback(this));
    }
}
