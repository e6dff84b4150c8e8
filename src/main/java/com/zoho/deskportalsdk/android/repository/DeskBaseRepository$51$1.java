/*
 * Turns a forum topic search reply into an update of val$wrapper, which holds a map, and posts the
 * wrapper through val$liveData in every branch of onResponse. Server errors become code 102 with
 * the error body text. A missing body or an empty result list becomes code 103 with "noData".
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.network.DeskForumsList;

import java.io.IOException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskBaseRepository$51$1 implements Callback<DeskForumsList> {
    final DeskBaseRepository$51 this$1;

    DeskBaseRepository$51$1(final DeskBaseRepository$51 this$1) {
        this.this$1 = this$1;
    }
    
    @Override
    public void onResponse(final Call<DeskForumsList> call, final Response<DeskForumsList> response) {
        if (response.errorBody() != null) {
            final DeskErrorModel deskErrorModel = new DeskErrorModel(102, "");
            try {
                deskErrorModel.setErrorMessage(response.errorBody().string());
            }
            catch (IOException ex) {}
            this.this$1.val$wrapper.setError(deskErrorModel);
        }
        else if (response.body() != null) {
            HashMap value = new HashMap();
            if (this.this$1.val$wrapper.getValue() != null) {
                // Reusing an existing map keeps any other keys it already holds, and only the
                // topicsList entry is replaced.
                value = (HashMap)this.this$1.val$wrapper.getValue();
            }
            value.put("topicsList", response.body().getForums());
            this.this$1.val$wrapper.setValue(value);
            // An empty list still replaces topicsList, so the wrapper carries both an empty value
            // and the noData error.
            if (response.body().getForums().size() == 0) {
                final DeskErrorModel deskErrorModel2 = new DeskErrorModel(103, "noData");
                this.this$1.val$wrapper.setError(deskErrorModel2);
            }
        }
        else {
            final DeskErrorModel deskErrorModel3 = new DeskErrorModel(103, "noData");
            this.this$1.val$wrapper.setError(deskErrorModel3);
        }
        this.this$1.val$liveData.setValue(this.this$1.val$wrapper);
    }
    
    @Override
    public void onFailure(final Call<DeskForumsList> call, final Throwable t) {
        // A transport failure keeps whatever value the wrapper already had and only sets the
        // error.
        this.this$1.val$wrapper.setError(new DeskErrorModel(102, t.getMessage()));
        this.this$1.val$liveData.setValue(this.this$1.val$wrapper);
    }
}
