/*
 * Publishes a fetched page of topic drafts from DeskBaseRepository$42 to its live data.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.network.DeskCommunityTopicDraftListResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskBaseRepository$42$1 implements Callback<DeskCommunityTopicDraftListResponse> {
    final DeskBaseRepository$42 this$0;

    DeskBaseRepository$42$1(DeskBaseRepository$42 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onResponse(Call<DeskCommunityTopicDraftListResponse> call, Response<DeskCommunityTopicDraftListResponse> response) {
        DeskCommunityTopicDraftListResponse topicDraftListResponse = response.body();
        // Only a non-null body is published. Error replies leave the live data's value unchanged,
        // and so do failures, which are only printed as a stack trace.
        if (topicDraftListResponse != null) {
            this.this$0.val$liveData.setValue(topicDraftListResponse);
        }
    }

    @Override
    public void onFailure(Call<DeskCommunityTopicDraftListResponse> call, Throwable t) {
        t.printStackTrace();
    }
}
