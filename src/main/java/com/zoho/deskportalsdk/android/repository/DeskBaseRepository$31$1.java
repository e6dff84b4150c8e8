/*
 * Receives solution search results, stores them in the local article table, and then publishes a
 * fresh database search for the same string and offline flag. Error bodies and null bodies leave
 * liveData untouched.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.network.DeskSolutionsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskBaseRepository$31$1 implements Callback<DeskSolutionsResponse> {
    final DeskBaseRepository$31 this$1;

    DeskBaseRepository$31$1(DeskBaseRepository$31 outer) {
        this$1 = outer;
    }

    @Override
    public void onResponse(Call<DeskSolutionsResponse> call, Response<DeskSolutionsResponse> response) {
        if (response.errorBody() != null) {
            return;
        }
        if (response.body() != null) {
            this$1.this$0.database.getKBArticleDAO().insertArticles(response.body().getSolutions());
            // The published value comes from the database after the insert, not straight from the
            // response list.
            this$1.val$liveData.setValue(this$1.this$0.database.search(this$1.val$searchStr, this$1.val$isOffline));
        }
    }

    @Override
    public void onFailure(Call<DeskSolutionsResponse> call, Throwable throwable) {
        // search failures are ignored
    }
}
