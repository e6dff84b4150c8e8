package com.zoho.deskportalsdk.android.repository;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * onComplete runs after a response or a failure. Only a successful response stores the requested
 * sync flag locally.
 */
class DeskBaseRepository$49$1 implements Callback<ResponseBody> {
    final DeskBaseRepository$49 this$2;

    DeskBaseRepository$49$1(final DeskBaseRepository$49 this$2) {
        this.this$2 = this$2;
    }

    @Override
    public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
        // Error statuses also arrive here, so only a successful status stores the flag.
        if (response.isSuccessful()) {
            DeskBaseRepository.getLocalStore().setSyncEnabled(this.this$2.val$syncEnabled);
        }
        if (this.this$2.val$onComplete != null) {
            this.this$2.val$onComplete.run();
        }
    }

    @Override
    public void onFailure(final Call<ResponseBody> call, final Throwable t) {
        if (this.this$2.val$onComplete != null) {
            this.this$2.val$onComplete.run();
        }
    }
}
