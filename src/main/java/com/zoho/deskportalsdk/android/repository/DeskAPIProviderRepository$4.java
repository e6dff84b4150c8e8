/*
 * Loads a single thread of a ticket and passes it to a DeskTicketThreadCallback. run sends
 * portalId as the only query option and puts both ticketId and threadId in the call. A held error
 * is reported through onError and nothing is sent. Otherwise getTicketThread is enqueued with the
 * inherited authToken, and the callback gets the parsed thread or a DeskException asynchronously.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;
import com.zoho.deskportalsdk.android.network.DeskCallback;
import com.zoho.deskportalsdk.android.network.DeskTicketThreadResponse;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskAPIProviderRepository$4 extends DeskAPIBaseRepository.DeskNetworkCall {
    DeskCallback.DeskTicketThreadCallback callback;
    String ticketId;
    String threadId;
    DeskAPIProviderRepository repository;

    protected DeskAPIProviderRepository$4() {
    }

    @Override
    public void run() {
        Map<String, String> options = new HashMap<String, String>();
        options.put("portalId", this.portalId);
        if (this.getError() != null) {
            this.callback.onError(this.repository.toDeskException(this.getError()));
        } else {
            // Both ids are passed unchecked; a mismatched pair shows up only as a server reply.
            DeskAPIProviderRepository.access$900().getTicketThread(this.ticketId, this.threadId, options, this.authToken).enqueue(new Callback<DeskTicketThreadResponse>() {
                @Override
                public void onResponse(Call<DeskTicketThreadResponse> call, Response<DeskTicketThreadResponse> response) {
                    // A null body, which Retrofit gives for non-2xx replies, is turned into
                    // "Server Exception" rather than passed on.
                    DeskTicketThreadResponse responseData = response.body();
                    if (responseData != null) {
                        DeskAPIProviderRepository$4.this.callback.onTicketThreadLoaded(responseData);
                    } else {
                        DeskAPIProviderRepository$4.this.callback.onError(new DeskCallback.DeskException("Server Exception"));
                    }

                }

                @Override
                public void onFailure(Call<DeskTicketThreadResponse> call, Throwable t) {
                    // Transport failures keep their Throwable as the cause.
                    DeskAPIProviderRepository$4.this.callback.onError(new DeskCallback.DeskException("Server Exception", t));

                }
            });
        }

    }
}
