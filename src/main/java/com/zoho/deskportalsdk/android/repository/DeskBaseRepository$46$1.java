/*
 * Reduces the reply to the send request from DeskBaseRepository$46 to a Boolean on the live data.
 */
package com.zoho.deskportalsdk.android.repository;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskBaseRepository$46$1 implements Callback<ResponseBody> {
    final DeskBaseRepository$46 this$0;

    DeskBaseRepository$46$1(DeskBaseRepository$46 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // True needs a non-null body. A non-2xx reply has a null body in Retrofit and so yields
        // false, as does a transport failure. No error detail is kept.
        if (response.body() != null) {
            this.this$0.val$liveData.setValue(Boolean.valueOf(true));
        } else {
            this.this$0.val$liveData.setValue(Boolean.valueOf(false));
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        this.this$0.val$liveData.setValue(Boolean.valueOf(false));
    }
}
