/*
 * Publishes solution search results to the call's LiveData as a plain map, not a wrapper. The key
 * "solutionList" holds the server's solutions, and the map is empty when there are none. A
 * transport failure publishes the local keyword search instead.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.network.DeskSolutionsResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SolutionSearchCallback implements Callback<DeskSolutionsResponse>{

    final SolutionSearchCall call;

    SolutionSearchCallback(SolutionSearchCall call){
        this.call = call;
    }

    @Override
    public void onResponse(Call<DeskSolutionsResponse> callBack, Response<DeskSolutionsResponse> response) {
        // An empty map is published for a null body, a null list or an empty list, including when
        // the server returned an error body.
        HashMap<String, Object> hashMap = new HashMap<>();

        if (response.body() != null && response.body().getSolutions() != null &&
                !response.body().getSolutions().isEmpty()) {

            hashMap = new HashMap<>();
            hashMap.put("solutionList", response.body().getSolutions());
        }

        call.liveData.setValue(hashMap);
    }

    @Override
    public void onFailure(Call<DeskSolutionsResponse> call, Throwable t) {
        this.call.liveData.setValue(this.call.repository.database
                .searchSolutionsByKeywords(this.call.keywords, this.call.solutionId));
    }
}
