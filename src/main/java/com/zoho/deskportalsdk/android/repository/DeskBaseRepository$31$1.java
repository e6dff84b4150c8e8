package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.network.DeskSolutionsResponse;

import retrofit2.b_2;
import retrofit2.d_2;
import retrofit2.q;

/**
 * Callback for searchSolutions. It stores the returned articles and republishes the local search
 * result.
 */
class DeskBaseRepository$31$1 implements d_2<DeskSolutionsResponse> {
    final DeskBaseRepository$31 this$1;

    DeskBaseRepository$31$1(DeskBaseRepository$31 outer) {
        this$1 = outer;
    }

    @Override
    public void a(b_2<DeskSolutionsResponse> call, q<DeskSolutionsResponse> response) {
        // An error body publishes nothing and sets no error.
        if (response.d() != null) {
            return;
        }
        if (response.a() != null) {
            // Articles are inserted before the local search runs, so the query can include them.
            this$1.this$0.database.getKBArticleDAO().insertArticles(response.a().getSolutions());
            this$1.val$liveData.p(this$1.this$0.database.search(this$1.val$searchStr, this$1.val$isOffline));
        }
    }

    @Override
    public void c(b_2<DeskSolutionsResponse> call, Throwable throwable) {
        // search failures are ignored
    }
}
