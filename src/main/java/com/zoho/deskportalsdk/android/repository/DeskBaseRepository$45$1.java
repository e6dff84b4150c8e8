/*
 * Reports the reply to requestById from DeskBaseRepository$45 through the outer wrapper. The
 * wrapper is set on the live data on every path.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskBaseRepository$45$1 implements Callback<ResponseBody> {
    final DeskBaseRepository$45 this$0;

    DeskBaseRepository$45$1(DeskBaseRepository$45 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // On a non-2xx reply Retrofit supplies errorBody(), whose text becomes the message of a
        // code 102 error. If reading it fails, the message stays as built.
        if (response.errorBody() != null) {
            DeskErrorModel errorModel = new DeskErrorModel(102, "");
            try {
                errorModel.setErrorMessage(response.errorBody().string());
            } catch (IOException e) {
                // the error keeps an empty message
            }
            this.this$0.val$wrapper.setError(errorModel);
        } else if (response.body() != null) {
            // Unlike the enable and submit callbacks, success here also needs a non-null body. A
            // successful reply without one leaves the wrapper unchanged before it is set.
            this.this$0.val$wrapper.setValue(Boolean.valueOf(true));
        }
        this.this$0.val$liveData.setValue(this.this$0.val$wrapper);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        this.this$0.val$wrapper.setError(new DeskErrorModel(102, t.getMessage()));
        this.this$0.val$liveData.setValue(this.this$0.val$wrapper);
    }
}
