package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.network.DeskSolutionsResponse;

import java.util.HashMap;

import retrofit2.b_2;
import retrofit2.d_2;
import retrofit2.q;

class SolutionSearchCallback implements d_2<DeskSolutionsResponse>{

    final SolutionSearchCall call;

    SolutionSearchCallback(SolutionSearchCall call){
        this.call = call;
    }

    @Override
    public void a(b_2<DeskSolutionsResponse> callBack, q<DeskSolutionsResponse> response) {
        // An empty map is sent when the body or its list is null or empty. Otherwise the map holds
        // only "solutionList".
        HashMap<String, Object> hashMap = new HashMap<>();

        if (response.a() != null && response.a().getSolutions() != null &&
                !response.a().getSolutions().isEmpty()) {

            hashMap = new HashMap<>();
            hashMap.put("solutionList", response.a().getSolutions());
        }

        call.liveData.p(hashMap);
    }

    /**
     * This path falls back to the same local keyword search as the call's error path.
     */
    @Override
    public void c(b_2<DeskSolutionsResponse> call, Throwable t) {
        this.call.liveData.p(this.call.repository.database
                .searchSolutionsByKeywords(this.call.keywords, this.call.solutionId));
    }
}
