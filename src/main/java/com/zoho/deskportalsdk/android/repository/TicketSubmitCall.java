package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.s;

import com.google.gson.n;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;

import retrofit2.b_2;

/**
 * Submits a ticket body. When isUpdate is true the call sends authToken; otherwise the token is
 * left out.
 */
class TicketSubmitCall extends DeskAPIBaseRepository.DeskNetworkCall {
    final s liveData;
    final n body;
    final boolean isUpdate;
    final DeskModelWrapper<DeskTicketResponse> md;

    TicketSubmitCall(DeskBaseRepository repository, DeskModelWrapper<DeskTicketResponse> md, s liveData, boolean isUpdate, n body) {
        repository.super();
        this.liveData = liveData;
        this.isUpdate = isUpdate;
        this.md = md;
        this.body = body;
    }

    @Override
    public void run() {
        super.run();

        // On error no request is sent; only the error goes into the wrapper.
        if (getError() != null) {
            md.setError(getError());
            liveData.m(md);
            return;
        }

        b_2<DeskTicketResponse> call = isUpdate
                ? DeskBaseRepository.deskAPIService.submitTicket(body, headers, authToken)
                : DeskBaseRepository.deskAPIService.submitTicketWithoutAuth(body, headers);

        call.b0(new TicketSubmitCallback(this));
    }
}
