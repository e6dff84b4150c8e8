/*
 * Loads the ticket fields of one department and passes them to a DeskTicketsFieldsCallback. run
 * sends portalId and departmentId as query options with the inherited authToken. A held error is
 * reported through onError and no request is made. Otherwise getTicketFields is enqueued, and the
 * parsed field list or a DeskException reaches the callback asynchronously.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;
import com.zoho.deskportalsdk.android.network.DeskCallback;
import com.zoho.deskportalsdk.android.network.DeskTicketFieldList;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskAPIProviderRepository$7 extends DeskAPIBaseRepository.DeskNetworkCall {
    long departmentId;
    DeskCallback.DeskTicketsFieldsCallback callback;
    DeskAPIProviderRepository repository;

    protected DeskAPIProviderRepository$7() {
    }

    @Override
    public void run() {
        Map<String, String> options = new HashMap<String, String>();
        options.put("portalId", this.portalId);
        // The department is given as a query option rather than in the path; for example, 5
        // becomes "5".
        options.put("departmentId", String.valueOf(this.departmentId));
        if (this.getError() != null) {
            this.callback.onError(this.repository.toDeskException(this.getError()));
        } else {
            DeskAPIProviderRepository.access$1200().getTicketFields(options, this.authToken).enqueue(new Callback<DeskTicketFieldList>() {
                @Override
                public void onResponse(Call<DeskTicketFieldList> call, Response<DeskTicketFieldList> response) {
                    // The callback gets a body only when one was parsed. A null response or a null
                    // body from a non-2xx status ends in onError.
                    if (response != null && response.body() != null) {
                        DeskAPIProviderRepository$7.this.callback.onTicketFieldsLoaded(response.body());
                    } else {
                        DeskAPIProviderRepository$7.this.callback.onError(new DeskCallback.DeskException("Server Exception"));
                    }

                }

                @Override
                public void onFailure(Call<DeskTicketFieldList> call, Throwable t) {
                    // The Throwable of a transport failure becomes the cause.
                    DeskAPIProviderRepository$7.this.callback.onError(new DeskCallback.DeskException("Server Exception", t));

                }
            });
        }

    }
}
