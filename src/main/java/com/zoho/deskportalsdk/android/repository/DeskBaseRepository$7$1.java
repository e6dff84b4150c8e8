package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.network.DeskTicketDetailResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The body goes to val$liveData as-is, so an error status passes null. A failure is printed
 * and also passes null.
 */
class DeskBaseRepository$7$1 implements Callback<DeskTicketDetailResponse> {
    final DeskBaseRepository$7 this$1;

    DeskBaseRepository$7$1(final DeskBaseRepository$7 this$1) {
        this.this$1 = this$1;
    }
    
    @Override
    public void onResponse(final Call<DeskTicketDetailResponse> call, final Response<DeskTicketDetailResponse> response) {
        final DeskTicketDetailResponse deskTicketDetailResponse = response.body();
        this.this$1.val$liveData.setValue(deskTicketDetailResponse);
    }
    
    @Override
    public void onFailure(final Call<DeskTicketDetailResponse> call, final Throwable t) {
        t.printStackTrace();
        this.this$1.val$liveData.setValue(null);
    }
}
