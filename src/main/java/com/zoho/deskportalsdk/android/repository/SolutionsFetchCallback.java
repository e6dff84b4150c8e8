/*
 * Stores a fetched page of solutions and republishes the category's map from the database. A first
 * page (from == 1) replaces the category's stored articles, and later pages are appended. A first
 * page that fails or comes back without a list clears that category's stored articles. Every
 * branch except a transport failure turns isBgRunning off in the published map when there is one.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskSolutionsResponse;

import java.io.IOException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SolutionsFetchCallback implements Callback<DeskSolutionsResponse> {

    final SolutionsFetchCall call;
    /**
     * This is the wrapper chosen by the call, possibly the one already in liveData, so updates
     * keep the earlier map's flags.
     */
    final DeskModelWrapper<HashMap<String, Object>> md;

    SolutionsFetchCallback(SolutionsFetchCall call, DeskModelWrapper<HashMap<String, Object>> md) {
        this.call = call;
        this.md = md;
    }

    @Override
    public void onResponse(Call<DeskSolutionsResponse> call, Response<DeskSolutionsResponse> response) {
        if (response.errorBody() != null) {

            // Only a failed first page clears stored articles; a failed later page keeps the pages
            // already loaded.
            if (this.call.from == 1) {
                this.call.repository. database.getKBArticleDAO().deleteByCategory(this.call.categoryId);
            }

            DeskErrorModel errorModel = new DeskErrorModel(102, "");
            try {
                errorModel.setErrorMessage(response.errorBody().string());
            } catch (IOException e) {
                // the message stays empty
            }

            if (md.getValue() != null) {
                HashMap<String, Object> data = (HashMap<String, Object>) md.getValue();
                data.put("isBgRunning", Boolean.FALSE);
                md.setValue(data);
            }

            md.setError(errorModel);
            this.call.liveData.setValue(md);

            return;
        }

        if (response.body() != null && response.body().getSolutions() != null) {

            // The first page goes through insertFirstPage with the category id, and later pages go
            // through insertNextPage.
            if (this.call.from == 1) {
                this.call.repository.database.getKBArticleDAO().insertFirstPage(this.call.categoryId, response.body().getSolutions());
            } else {
                this.call.repository.database.getKBArticleDAO().insertNextPage(response.body().getSolutions());
            }

            HashMap<String, Object> hashMap = this.call.repository.database.getCategoriesAndSolutions(this.call.categoryId);

            // Error 103 marks an empty map, which is still published with the paging flags added.
            if (hashMap.isEmpty()) {
                DeskErrorModel errorModel = new DeskErrorModel(103, "noData");
                md.setError(errorModel);
            }

            // More pages are reported only when exactly 50 came back, the limit the call
            // requested. For example, 50 gives true and 37 gives false.
            boolean isLoadMoreAvail = true;
            if (response.body().getSolutions() == null ||
                    response.body().getSolutions().size() != 50) {
                isLoadMoreAvail = false;
            }
            hashMap.put("isLoadMoreAvail", isLoadMoreAvail);

            hashMap.put("isBgRunning", Boolean.FALSE);
            md.setValue(hashMap);
            this.call.liveData.setValue(md);
        } else {
            // A body without a solution list is treated like an empty first page, so the
            // category's stored articles are cleared.
            if (this.call.from == 1) {
                this.call.repository.database.getKBArticleDAO().deleteByCategory(this.call.categoryId);
            }

            if (md.getValue() != null) {
                HashMap<String, Object> data = (HashMap<String, Object>) md.getValue();
                data.put("isBgRunning", Boolean.FALSE);
                md.setValue(data);
            }
            this.call.liveData.setValue(md);
        }

    }

    @Override
    public void onFailure(Call<DeskSolutionsResponse> call, Throwable t) {
        // The map and its isBgRunning flag are left as they were; only the error is attached.
        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
        md.setError(errorModel);
        this.call.liveData.setValue(md);
    }
}
