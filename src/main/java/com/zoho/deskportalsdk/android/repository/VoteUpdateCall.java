package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.s;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

import i.d0;

import retrofit2.b_2;

/**
 * Sends an upvote or downvote for one solution. The stored vote changes only after an answer
 * without a d() error.
 */
class VoteUpdateCall extends DeskAPIBaseRepository.DeskNetworkCall {
    final DeskBaseRepository repository;
    final s liveData;
    final boolean isUpvote;
    final long solutionId;
    final DeskModelWrapper<Object> md;

    VoteUpdateCall(DeskBaseRepository repository, DeskModelWrapper<Object> md, s liveData, boolean isUpvote, long solutionId) {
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

        // On error no request is made and the stored vote is left as it was.
        if (getError() != null) {
            md.setError(getError());
            liveData.m(md);
            return;
        }


        // isUpvote picks the endpoint; both take the same solutionId, headers and token.
        b_2<d0> call = isUpvote
                ? DeskBaseRepository.deskAPIService.upvoteSolution(solutionId, headers, authToken)
                : DeskBaseRepository.deskAPIService.downvoteSolution(solutionId, headers,authToken);

        call.b0(new VoteUpdateCallback(this));
    }
}
