package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.network.DeskCallback;
import com.zoho.deskportalsdk.android.network.DeskTopicsList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passes the most-discussed topics reply to the callback held by the owning network call.
 */
class DeskAPIProviderRepository$14$1 implements Callback<DeskTopicsList> {
    final DeskAPIProviderRepository$14 networkCall;

    DeskAPIProviderRepository$14$1(DeskAPIProviderRepository$14 networkCall) {
        this.networkCall = networkCall;
    }

    @Override
    public void onResponse(Call<DeskTopicsList> call, Response<DeskTopicsList> response) {
        // A null response or null body, which covers any non-2xx reply, is reported as "Server
        // Exception". onFailure keeps the cause.
        if (response != null && response.body() != null) {
            this.networkCall.callback.onTopicsLoaded(response.body());
        } else {
            this.networkCall.callback.onError(new DeskCallback.DeskException("Server Exception"));
        }

    }

    @Override
    public void onFailure(Call<DeskTopicsList> call, Throwable t) {
        this.networkCall.callback.onError(new DeskCallback.DeskException("Server Exception", t));

    }
}
