/*
 * Sends an up or down vote for one solution and reports through VoteUpdateCallback. run()
 * publishes the base call's error when there is one. Otherwise isUpvote picks upvoteSolution or
 * downvoteSolution for solutionId, and the callback records the vote in the database only after a
 * response without an error body.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

import okhttp3.ResponseBody;

import retrofit2.Call;

class VoteUpdateCall extends DeskAPIBaseRepository.DeskNetworkCall {
    final DeskBaseRepository repository;
    final MutableLiveData liveData;
    final boolean isUpvote;
    final long solutionId;
    final DeskModelWrapper<Object> md;

    VoteUpdateCall(DeskBaseRepository repository, DeskModelWrapper<Object> md, MutableLiveData liveData, boolean isUpvote, long solutionId) {
        repository.super();
        this.repository = repository;
        this.liveData = liveData;
        this.isUpvote = isUpvote;
        this.solutionId = solutionId;
        this.md = md;
    }

    @Override
    public void run() {
        super.run();

        // On a base-call error nothing is sent and the stored vote is unchanged.
        if (getError() != null) {
            md.setError(getError());
            liveData.postValue(md);
            return;
        }


        Call<ResponseBody> call = isUpvote
                ? DeskBaseRepository.deskAPIService.upvoteSolution(solutionId, headers, authToken)
                : DeskBaseRepository.deskAPIService.downvoteSolution(solutionId, headers,authToken);

        call.enqueue(new VoteUpdateCallback(this));
    }
}
