/*
 * Delivers a community preference reply to val$liveData only when the body is non-null.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskCommunityPreference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskBaseRepository$50$1 implements Callback<DeskCommunityPreference> {
    final DeskBaseRepository$50 this$1;

    DeskBaseRepository$50$1(final DeskBaseRepository$50 this$1) {
        this.this$1 = this$1;
    }
    
    @Override
    public void onResponse(final Call<DeskCommunityPreference> call, final Response<DeskCommunityPreference> response) {
        final DeskCommunityPreference deskCommunityPreference = response.body();
        if (deskCommunityPreference != null) {
            this.this$1.val$liveData.setValue(deskCommunityPreference);
        }
    }
    
    @Override
    public void onFailure(final Call<DeskCommunityPreference> call, final Throwable t) {
        // On failure, or on a reply without a body, val$liveData is left untouched, so observers
        // get no update at all and only the stack trace is printed.
        t.printStackTrace();
    }
}
