/*
 * Lists the departments of the current portal and passes them to a DeskDepartmentsCallback. run
 * builds a query map that holds only portalId. If an error is already held it calls onError
 * without a request; otherwise it enqueues listDepartments on the shared network interface with
 * the inherited authToken. The callback receives the parsed list or a DeskException
 * asynchronously.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskDepartmentsList;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;
import com.zoho.deskportalsdk.android.network.DeskCallback;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskAPIProviderRepository$6 extends DeskAPIBaseRepository.DeskNetworkCall {
    DeskCallback.DeskDepartmentsCallback callback;
    DeskAPIProviderRepository repository;

    protected DeskAPIProviderRepository$6() {
    }

    @Override
    public void run() {
        Map<String, String> options = new HashMap<String, String>();
        options.put("portalId", this.portalId);
        if (this.getError() != null) {
            this.callback.onError(this.repository.toDeskException(this.getError()));
        } else {
            // access$1100 returns the shared network interface created by getInstance.
            DeskAPIProviderRepository.access$1100().listDepartments(options, this.authToken).enqueue(new Callback<DeskDepartmentsList>() {
                @Override
                public void onResponse(Call<DeskDepartmentsList> call, Response<DeskDepartmentsList> response) {
                    // Both a null response and a null body, which Retrofit gives for non-2xx
                    // replies, lead to onError, so onDepartmentsLoaded never receives null.
                    if (response != null && response.body() != null) {
                        DeskAPIProviderRepository$6.this.callback.onDepartmentsLoaded(response.body());
                    } else {
                        DeskAPIProviderRepository$6.this.callback.onError(new DeskCallback.DeskException("Server Exception"));
                    }

                }

                @Override
                public void onFailure(Call<DeskDepartmentsList> call, Throwable t) {
                    // Transport failures are wrapped with their Throwable as the cause.
                    DeskAPIProviderRepository$6.this.callback.onError(new DeskCallback.DeskException("Server Exception", t));

                }
            });
        }

    }
}
