/*
 * Reports the reply to the update-by-id request from DeskBaseRepository$44. A server error becomes
 * a code 102 error holding the error body text. A transport failure becomes a code 102 error
 * holding the throwable's message. Any other reply sets the wrapper's value to true. Each path
 * ends by setting the same wrapper on the live data.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskBaseRepository$44$1 implements Callback<ResponseBody> {
    final DeskBaseRepository$44 this$0;

    DeskBaseRepository$44$1(DeskBaseRepository$44 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.errorBody() != null) {
            DeskErrorModel errorModel = new DeskErrorModel(102, "");
            try {
                errorModel.setErrorMessage(response.errorBody().string());
            } catch (IOException e) {
                // the error keeps an empty message
            }
            this.this$0.val$wrapper.setError(errorModel);
            this.this$0.val$liveData.setValue(this.this$0.val$wrapper);
            return;
        }
        // Success is judged only by the absence of an error body; the response body itself is not
        // read.
        this.this$0.val$wrapper.setValue(Boolean.valueOf(true));
        this.this$0.val$liveData.setValue(this.this$0.val$wrapper);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        this.this$0.val$wrapper.setError(new DeskErrorModel(102, t.getMessage()));
        this.this$0.val$liveData.setValue(this.this$0.val$wrapper);
    }
}
