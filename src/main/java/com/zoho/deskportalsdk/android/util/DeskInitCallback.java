/*
 * Receives the configuration reply. A non-null body is handed to the DeskFileHandler and then
 * onSuccess runs. A null body has its error body logged through the repository, and a transport
 * failure clears local data and logs its message; both then call onFailed. The two hooks are empty
 * here, so only an overriding subclass reacts to the outcome.
 */
package com.zoho.deskportalsdk.android.util;

import android.content.Context;

import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.network.DeskConfigResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeskInitCallback implements Callback<DeskConfigResponse> {
    private DeskFileHandler fileHandler;
    private DeskBaseRepository repository;

    public DeskInitCallback(Context context) {
        this.fileHandler = DeskFileHandler.getInstance(context);
        this.repository = DeskBaseRepository.getInstance(context);
    }

    @Override
    public void onResponse(Call<DeskConfigResponse> call, Response<DeskConfigResponse> response) {
        if (response.body() != null) {
            this.fileHandler.updateConfig(response.body());

            this.onSuccess();
        } else {
            this.repository.logErrorResponse(response.errorBody());
            this.onFailed();
        }

    }

    @Override
    public void onFailure(Call<DeskConfigResponse> call, Throwable t) {
        // Only a transport failure clears local data; an error response from the server leaves it
        // in place.
        this.repository.clearLocalData();
        t.printStackTrace();

        DeskUtil.logIfEnabled(t.getMessage());
        this.onFailed();
    }

    public void onSuccess() {
    }

    public void onFailed() {
    }
}
