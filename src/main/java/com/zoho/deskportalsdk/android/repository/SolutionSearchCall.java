/*
 * Searches solutions on the server and falls back to a keyword search of the local database when
 * the base call reports an error. run() sends the solution id and the root of the given category
 * as headers. SolutionSearchCallback publishes the server result, or runs the same local search on
 * a transport failure.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class SolutionSearchCall extends DeskAPIBaseRepository.DeskNetworkCall {
    final DeskBaseRepository repository;
    final MutableLiveData liveData;
    final String[] keywords;
    final long solutionId;
    final long categoryId;

    SolutionSearchCall(DeskBaseRepository repository,MutableLiveData liveData, String[] keywords, long solutionId, long categoryId) {
        repository.super();
        this.repository = repository;
        this.liveData = liveData;
        this.keywords = keywords;
        this.solutionId = solutionId;
        this.categoryId = categoryId;
    }

    @Override
    public void run() {
        super.run();

        // on error, search the stored solutions instead
        if (getError() != null) {
            // keywords are used only by this local search and its counterpart in the callback;
            // they are never added to the request.
            liveData.setValue(repository.database.searchSolutionsByKeywords(keywords, solutionId));
            return;
        }

        headers.put("solutionId", String.valueOf(solutionId));
        // The search is scoped to the root of categoryId's tree, as the database resolves it, not
        // to categoryId itself.
        headers.put("categoryId", String.valueOf(repository.database.getRootCategoryId(categoryId)));

        DeskBaseRepository.deskAPIService.searchSolutions(headers,authToken).enqueue(new SolutionSearchCallback(this));
    }
}
