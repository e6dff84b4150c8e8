/*
 * Loads the details of one ticket for the current portal and passes them to a
 * DeskTicketDetailsCallback. run sends only portalId as a query option and puts ticketId in the
 * call. A held error is reported through onError, and no request is sent in that case. Otherwise
 * getTicketDetails is enqueued with the inherited authToken, and its reply reaches the callback
 * asynchronously.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;
import com.zoho.deskportalsdk.android.network.DeskCallback;
import com.zoho.deskportalsdk.android.network.DeskTicketDetailResponse;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskAPIProviderRepository$2 extends DeskAPIBaseRepository.DeskNetworkCall {
    DeskCallback.DeskTicketDetailsCallback callback;
    String ticketId;
    DeskAPIProviderRepository repository;

    protected DeskAPIProviderRepository$2() {
    }

    @Override
    public void run() {
        Map<String, String> options = new HashMap<String, String>();
        options.put("portalId", this.portalId);
        if (this.getError() != null) {
            this.callback.onError(this.repository.toDeskException(this.getError()));
        } else {
            // ticketId is sent as given; nothing here checks it for null or emptiness.
            DeskAPIProviderRepository.access$2700().getTicketDetails(this.ticketId, options, this.authToken).enqueue(new Callback<DeskTicketDetailResponse>() {
                @Override
                public void onResponse(Call<DeskTicketDetailResponse> call, Response<DeskTicketDetailResponse> response) {
                    // Retrofit gives a null body for a non-2xx status, so an unknown ticket or a
                    // rejected token becomes "Server Exception".
                    if (response.body() != null) {
                        DeskAPIProviderRepository$2.this.callback.onTicketDetailsLoaded(response.body());
                    } else {
                        DeskAPIProviderRepository$2.this.callback.onError(new DeskCallback.DeskException("Server Exception"));
                    }

                }

                @Override
                public void onFailure(Call<DeskTicketDetailResponse> call, Throwable t) {
                    // The transport failure becomes the exception's cause.
                    DeskAPIProviderRepository$2.this.callback.onError(new DeskCallback.DeskException("Server Exception", t));

                }
            });
        }

    }
}
