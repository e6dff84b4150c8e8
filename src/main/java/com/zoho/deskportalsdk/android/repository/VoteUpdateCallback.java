package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;

import i.d0;

import java.io.IOException;

import retrofit2.b_2;
import retrofit2.d_2;
import retrofit2.q;

class VoteUpdateCallback implements d_2<d0> {

    final VoteUpdateCall call;

    VoteUpdateCallback(VoteUpdateCall call){
        this.call = call;
    }

    @Override
    public void a(b_2<d0> callBack, q<d0> response) {
        // A d() error sets error 102 and leaves the stored vote unchanged.
        if (response.d() != null) {
            DeskErrorModel errorModel = new DeskErrorModel(102,
                    "");

            try {
                errorModel.setErrorMessage(response.d().G());
            } catch (IOException e) {
                // the message stays empty
            }

            call.md.setError(errorModel);
            call.liveData.p(call.md);

            return;
        }

        // On success the wrapper is handed on with no new value. updateSolutionVote then records
        // isUpvote locally.
        call.liveData.p(call.md);
        call.repository.database.updateSolutionVote(call.solutionId, call.isUpvote);
    }

    /**
     * On this path only the error is set; the stored vote is not changed.
     */
    @Override
    public void c(b_2<d0> call, Throwable t) {
        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
        this.call.md.setError(errorModel);
        this.call.liveData.p(this.call.md);
    }
}
