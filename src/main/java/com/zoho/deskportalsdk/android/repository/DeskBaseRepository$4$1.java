/*
 * Appends each page of forum comments fetched by DeskBaseRepository$4 to the list already held in
 * the live data, so successive pages build up rather than replace one another.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.network.DeskForumCommentResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskBaseRepository$4$1 implements Callback<List<DeskForumCommentResponse>> {
    final DeskBaseRepository$4 this$0;

    DeskBaseRepository$4$1(DeskBaseRepository$4 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onResponse(Call<List<DeskForumCommentResponse>> call, Response<List<DeskForumCommentResponse>> response) {
        if (response.body() != null) {
            // The list currently in the live data is extended in place and set again so observers
            // are notified. The first page starts from a new list. Error replies have a null body
            // and leave the value as it was.
            List<DeskForumCommentResponse> result = (List) this.this$0.val$liveData.getValue();
            if (result == null) {
                result = new ArrayList<>();
            }
            result.addAll(response.body());
            this.this$0.val$liveData.setValue(result);
        }
    }

    @Override
    public void onFailure(Call<List<DeskForumCommentResponse>> call, Throwable t) {
    }
}
