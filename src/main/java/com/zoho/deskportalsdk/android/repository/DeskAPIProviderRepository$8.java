/*
 * Creates a ticket as a guest and signals completion to a DeskAddGuestTicketCallback. run posts
 * the JSON body with portalId as the only query option. Unlike the other calls in this package,
 * createGuestTicket is given no authToken. A held error still short-circuits with onError, and
 * success is reported without passing on the reply.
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

class DeskAPIProviderRepository$8 extends DeskAPIBaseRepository.DeskNetworkCall {
    DeskCallback.DeskAddGuestTicketCallback callback;
    JsonObject body;
    DeskAPIProviderRepository repository;

    protected DeskAPIProviderRepository$8() {
    }

    @Override
    public void run() {
        Map<String, String> options = new HashMap<String, String>();
        options.put("portalId", this.portalId);
        if (this.getError() != null) {
            this.callback.onError(this.repository.toDeskException(this.getError()));
        } else {
            // Only the body and the options map are passed, so the request carries no user token
            // argument.
            DeskAPIProviderRepository.access$1300().createGuestTicket(this.body, options).enqueue(new Callback<DeskTicketResponse>() {
                @Override
                public void onResponse(Call<DeskTicketResponse> call, Response<DeskTicketResponse> response) {
                    if (response.body() != null) {
                        // The returned ticket is read only to detect success, and
                        // onGuestTicketAdded receives no data.
                        DeskAPIProviderRepository$8.this.callback.onGuestTicketAdded();
                    } else {
                        DeskAPIProviderRepository$8.this.callback.onError(new DeskCallback.DeskException("Server Exception"));
                    }

                }

                @Override
                public void onFailure(Call<DeskTicketResponse> call, Throwable t) {
                    // Transport failures keep their Throwable as the cause.
                    DeskAPIProviderRepository$8.this.callback.onError(new DeskCallback.DeskException("Server Exception", t));

                }
            });
        }

    }
}
