/*
 * Submits a new ticket for the signed-in user and reports the created ticket to a
 * DeskAddTicketCallback. run sends the JSON body with portalId as the only query option and the
 * inherited authToken. When an error is already held, onError is called instead and nothing is
 * submitted. The reply arrives asynchronously as onTicketAdded or onError.
 */
package com.zoho.deskportalsdk.android.repository;

import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;
import com.zoho.deskportalsdk.android.network.DeskCallback;
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskAPIProviderRepository$5 extends DeskAPIBaseRepository.DeskNetworkCall {
    DeskCallback.DeskAddTicketCallback callback;
    /**
     * The ticket fields as JSON; it is passed to submitTicket as is, with no checks here.
     */
    JsonObject body;
    DeskAPIProviderRepository repository;

    protected DeskAPIProviderRepository$5() {
    }

    @Override
    public void run() {
        Map<String, String> options = new HashMap<String, String>();
        options.put("portalId", this.portalId);
        if (this.getError() != null) {
            this.callback.onError(this.repository.toDeskException(this.getError()));
        } else {
            // The request is queued asynchronously, so run returns before the ticket exists on the
            // server.
            DeskAPIProviderRepository.access$1000().submitTicket(this.body, options, this.authToken).enqueue(new Callback<DeskTicketResponse>() {
                @Override
                public void onResponse(Call<DeskTicketResponse> call, Response<DeskTicketResponse> response) {
                    // A null body, as Retrofit gives for a non-2xx status, becomes "Server
                    // Exception", and the created ticket is passed on only when a body is present.
                    DeskTicketResponse responseData = response.body();
                    if (responseData != null) {
                        DeskAPIProviderRepository$5.this.callback.onTicketAdded(responseData);
                    } else {
                        DeskAPIProviderRepository$5.this.callback.onError(new DeskCallback.DeskException("Server Exception"));
                    }

                }

                @Override
                public void onFailure(Call<DeskTicketResponse> call, Throwable t) {
                    // The transport failure is attached as the exception's cause.
                    DeskAPIProviderRepository$5.this.callback.onError(new DeskCallback.DeskException("Server Exception", t));

                }
            });
        }

    }
}
