/*
 * Handles the reply to the insId request from DeskBaseRepository$48. The insId string from the
 * body is stored through DeskBaseRepository.access$5400().setInsId. It is then passed to
 * onInsIdFetched with the outer key, followed by true and null. A missing body or a failure is
 * only logged.
 */
package com.zoho.deskportalsdk.android.repository;

import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.android.util.DeskUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskBaseRepository$48$1 implements Callback<JsonObject> {
    final DeskBaseRepository$48 this$1;

    DeskBaseRepository$48$1(DeskBaseRepository$48 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        if (response.body() != null) {
            DeskBaseRepository.access$5400().setInsId(response.body().get("insId").getAsString());
            this.this$1.this$0.onInsIdFetched(this.this$1.val$key, response.body().get("insId").getAsString(), true, null);
            return;
        }
        DeskUtil.log("INSID Fetch failed ");
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        DeskUtil.log("INSID Fetch failed " + t.getMessage());
    }
}
