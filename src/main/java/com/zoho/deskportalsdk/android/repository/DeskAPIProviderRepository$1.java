/*
 * Loads one page of tickets for the current portal and hands it to a DeskTicketsListCallback. run
 * builds the query map from the inherited portalId and the from and limit fields. If an error is
 * already held it reports onError and sends nothing; otherwise it enqueues listTickets on the
 * shared network interface with the inherited authToken. The result reaches the callback
 * asynchronously, as the parsed body or as a DeskException.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;
import com.zoho.deskportalsdk.android.network.DeskCallback;
import com.zoho.deskportalsdk.android.network.DeskTicketsResponse;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskAPIProviderRepository$1 extends DeskAPIBaseRepository.DeskNetworkCall {
    /**
     * Paging offset and page size; nothing here sets them, so they must be assigned before run is
     * called.
     */
    int from;
    int limit;
    DeskCallback.DeskTicketsListCallback callback;
    DeskAPIProviderRepository repository;

    protected DeskAPIProviderRepository$1() {
    }

    @Override
    public void run() {
        Map<String, String> options = new HashMap<String, String>();
        options.put("portalId", this.portalId);
        // Both values are sent as decimal strings, so from 0 and limit 20 become "0" and "20".
        options.put("from", String.valueOf(this.from));
        options.put("limit", String.valueOf(this.limit));
        if (this.getError() != null) {
            this.callback.onError(this.repository.toDeskException(this.getError()));
        } else {
            DeskAPIProviderRepository.access$1600().listTickets(options, this.authToken).enqueue(new Callback<DeskTicketsResponse>() {
                @Override
                public void onResponse(Call<DeskTicketsResponse> call, Response<DeskTicketsResponse> response) {
                    // Retrofit leaves the body null for a non-2xx reply, so an HTTP error status
                    // ends in onError with "Server Error".
                    DeskTicketsResponse responseData = response.body();
                    if (responseData != null) {
                        DeskAPIProviderRepository$1.this.callback.onTicketsListLoaded(responseData);
                    } else {
                        DeskAPIProviderRepository$1.this.callback.onError(new DeskCallback.DeskException("Server Error"));
                    }

                }

                @Override
                public void onFailure(Call<DeskTicketsResponse> call, Throwable t) {
                    // Transport failures keep the Throwable as the exception's cause.
                    DeskAPIProviderRepository$1.this.callback.onError(new DeskCallback.DeskException("Server Error", t));

                }
            });
        }

    }
}
