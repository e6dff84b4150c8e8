package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.network.DeskForumResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Posts the fetched forum to val$liveData. body() is null for error responses, so those post null,
 * and failures post null as well.
 */
class DeskBaseRepository$43$1 implements Callback<DeskForumResponse> {
    final DeskBaseRepository$43 this$0;

    DeskBaseRepository$43$1(DeskBaseRepository$43 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onResponse(Call<DeskForumResponse> call, Response<DeskForumResponse> response) {
        this.this$0.val$liveData.setValue(response.body());
    }

    @Override
    public void onFailure(Call<DeskForumResponse> call, Throwable t) {
        this.this$0.val$liveData.setValue(null);
    }
}
