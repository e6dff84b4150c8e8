/*
 * Lists the products of one department for the current portal and passes them to a
 * DeskProductsCallback. run puts portalId, departmentId, from and limit into the query map. It
 * reports a held error through onError instead of sending anything; otherwise it enqueues
 * listProducts on the shared network interface with the inherited authToken. A parsed body goes to
 * onProductsLoaded, and anything else becomes a "Server Exception".
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;
import com.zoho.deskportalsdk.android.network.DeskCallback;
import com.zoho.deskportalsdk.android.network.DeskProductsList;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskAPIProviderRepository$10 extends DeskAPIBaseRepository.DeskNetworkCall {
    long departmentId;
    int from;
    int limit;
    DeskCallback.DeskProductsCallback callback;
    DeskAPIProviderRepository repository;

    protected DeskAPIProviderRepository$10() {
    }

    @Override
    public void run() {
        Map<String, String> options = new HashMap<String, String>();
        options.put("portalId", this.portalId);
        // The long id is sent as its decimal text, for example 42 becomes "42".
        options.put("departmentId", String.valueOf(this.departmentId));
        options.put("from", String.valueOf(this.from));
        options.put("limit", String.valueOf(this.limit));
        if (this.getError() != null) {
            this.callback.onError(this.repository.toDeskException(this.getError()));
        } else {
            DeskAPIProviderRepository.access$1700().listProducts(options, this.authToken).enqueue(new Callback<DeskProductsList>() {
                @Override
                public void onResponse(Call<DeskProductsList> call, Response<DeskProductsList> response) {
                    // A null response or a null body, which Retrofit gives for a non-2xx status,
                    // both count as a server error.
                    if (response != null && response.body() != null) {
                        DeskAPIProviderRepository$10.this.callback.onProductsLoaded(response.body());
                    } else {
                        DeskAPIProviderRepository$10.this.callback.onError(new DeskCallback.DeskException("Server Exception"));
                    }

                }

                @Override
                public void onFailure(Call<DeskProductsList> call, Throwable t) {
                    // The transport failure is kept as the cause of the DeskException.
                    DeskAPIProviderRepository$10.this.callback.onError(new DeskCallback.DeskException("Server Exception", t));

                }
            });
        }

    }
}
