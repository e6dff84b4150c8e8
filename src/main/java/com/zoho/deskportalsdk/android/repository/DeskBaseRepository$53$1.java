/*
 * Reports whether a ticket fetch succeeded rather than returning the tickets. A non-null body sets
 * the wrapper's value to Boolean.TRUE without reading the body, and an error body becomes code 102
 * with its text.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;

import okhttp3.ResponseBody;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskBaseRepository$53$1 implements Callback<ResponseBody> {
    final DeskBaseRepository$53 this$1;

    DeskBaseRepository$53$1(final DeskBaseRepository$53 this$1) {
        this.this$1 = this$1;
    }
    
    @Override
    public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
        if (response.errorBody() != null) {
            final DeskErrorModel deskErrorModel = new DeskErrorModel(102, "");
            try {
                deskErrorModel.setErrorMessage(response.errorBody().string());
            }
            catch (IOException ex) {}
            this.this$1.val$wrapper.setError(deskErrorModel);
        }
        else if (response.body() != null) {
            this.this$1.val$wrapper.setValue(Boolean.TRUE);
        }
        // The wrapper is posted in every branch, so a reply with neither body nor error body
        // arrives with whatever value and error it held before.
        this.this$1.val$liveData.setValue(this.this$1.val$wrapper);
    }
    
    @Override
    public void onFailure(final Call<ResponseBody> call, final Throwable t) {
        this.this$1.val$wrapper.setError(new DeskErrorModel(102, t.getMessage()));
        this.this$1.val$liveData.setValue(this.this$1.val$wrapper);
    }
}
