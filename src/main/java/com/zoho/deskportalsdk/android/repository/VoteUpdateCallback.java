/*
 * Completes a vote request. A server error or a transport failure attaches error 102 to the call's
 * wrapper and publishes it. Success publishes the wrapper unchanged and then records the vote
 * locally.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;

import okhttp3.ResponseBody;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class VoteUpdateCallback implements Callback<ResponseBody> {

    final VoteUpdateCall call;

    VoteUpdateCallback(VoteUpdateCall call){
        this.call = call;
    }

    @Override
    public void onResponse(Call<ResponseBody> callBack, Response<ResponseBody> response) {
        // The error text is the raw body, or empty if it cannot be read, and the local vote is not
        // changed.
        if (response.errorBody() != null) {
            DeskErrorModel errorModel = new DeskErrorModel(102,
                    "");

            try {
                errorModel.setErrorMessage(response.errorBody().string());
            } catch (IOException e) {
                // the message stays empty
            }

            call.md.setError(errorModel);
            call.liveData.setValue(call.md);

            return;
        }

        // The body's content is not used, so it is closed to release the OkHttp response.
        if (response.body() != null) {
            response.body().close();
        }
        // Observers are notified before updateSolutionVote runs, so an observer that reads the
        // database can still see the old vote.
        call.liveData.setValue(call.md);
        call.repository.database.updateSolutionVote(call.solutionId, call.isUpvote);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // A transport failure leaves the stored vote as it was.
        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
        this.call.md.setError(errorModel);
        this.call.liveData.setValue(this.call.md);
    }
}
