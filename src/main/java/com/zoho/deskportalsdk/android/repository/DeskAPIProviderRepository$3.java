/*
 * Loads one page of threads for a ticket and passes them to a DeskTicketThreadsCallback. run puts
 * portalId, from and limit into the query map and passes ticketId alongside it. A held error is
 * reported through onError and stops the request; otherwise getTicketThreads is enqueued on the
 * shared network interface with the inherited authToken. The parsed reply or a DeskException
 * reaches the callback asynchronously.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;
import com.zoho.deskportalsdk.android.network.DeskCallback;
import com.zoho.deskportalsdk.android.network.DeskTicketThreadsResponse;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskAPIProviderRepository$3 extends DeskAPIBaseRepository.DeskNetworkCall {
    int from;
    int limit;
    DeskCallback.DeskTicketThreadsCallback callback;
    String ticketId;
    DeskAPIProviderRepository repository;

    protected DeskAPIProviderRepository$3() {
    }

    @Override
    public void run() {
        Map<String, String> options = new HashMap<String, String>();
        options.put("portalId", this.portalId);
        // Paging values are sent as decimal strings, so from 10 and limit 10 ask for "10" and
        // "10".
        options.put("from", String.valueOf(this.from));
        options.put("limit", String.valueOf(this.limit));
        if (this.getError() != null) {
            this.callback.onError(this.repository.toDeskException(this.getError()));
        } else {
            // access$500 returns the shared network interface, which getInstance creates on first
            // use.
            DeskAPIProviderRepository.access$500().getTicketThreads(this.ticketId, options, this.authToken).enqueue(new Callback<DeskTicketThreadsResponse>() {
                @Override
                public void onResponse(Call<DeskTicketThreadsResponse> call, Response<DeskTicketThreadsResponse> response) {
                    // The body is read once and reused, and it is null for any non-2xx status.
                    DeskTicketThreadsResponse responseData = response.body();
                    if (responseData != null) {
                        DeskAPIProviderRepository$3.this.callback.onTicketThreadsLoaded(responseData);
                    } else {
                        DeskAPIProviderRepository$3.this.callback.onError(new DeskCallback.DeskException("Server Exception"));
                    }

                }

                @Override
                public void onFailure(Call<DeskTicketThreadsResponse> call, Throwable t) {
                    // Transport failures keep their Throwable as the cause.
                    DeskAPIProviderRepository$3.this.callback.onError(new DeskCallback.DeskException("Server Exception", t));

                }
            });
        }

    }
}
