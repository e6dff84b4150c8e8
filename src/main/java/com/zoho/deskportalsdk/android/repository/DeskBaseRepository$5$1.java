/*
 * Handles the reply to a single-solution fetch. An error body becomes error code 102 carrying the
 * body text. Otherwise the solution is cached in the database and read back by id, then handed to
 * val$wrapper and posted through val$liveData. Oversized answers skip the cache and are passed on
 * straight from the response.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.network.DeskSolutionResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskBaseRepository$5$1 implements Callback<DeskSolutionResponse> {
    final DeskBaseRepository$5 this$1;

    DeskBaseRepository$5$1(final DeskBaseRepository$5 this$1) {
        this.this$1 = this$1;
    }
    
    @Override
    public void onResponse(final Call<DeskSolutionResponse> call, final Response<DeskSolutionResponse> response) {
        if (response.errorBody() != null) {
            final DeskErrorModel deskErrorModel = new DeskErrorModel(102, "");
            try {
                // If reading the error body fails, the message stays empty but the error is still
                // posted.
                deskErrorModel.setErrorMessage(response.errorBody().string());
            }
            catch (IOException ex) {}
            this.this$1.val$wrapper.setError(deskErrorModel);
            this.this$1.val$liveData.setValue(this.this$1.val$wrapper);
        }
        else {
            DeskSolutionResponse solution;
            boolean tooLarge = false;
            if (response.body() != null) {
                long length = 0L;
                if (response.body().getAnswer() != null) {
                    length = response.body().getAnswer().getBytes().length;
                }
                // answers above about 1.8 MB are not cached in the database
                if (length / 1024000.0 > 1.8) {
                    tooLarge = true;
                }
                if (!tooLarge) {
                    this.this$1.this$0.database.saveSolution(response.body());
                }
            }
            // With a null body nothing is saved, so this returns whatever copy of the solution the
            // database already holds, possibly null.
            solution = this.this$1.this$0.database.getSolutionStore().getSolution(this.this$1.val$solutionId);
            if (tooLarge) {
                solution = response.body();
            }
            this.this$1.val$wrapper.setValue(solution);
            this.this$1.val$liveData.setValue(this.this$1.val$wrapper);
        }
    }
    
    @Override
    public void onFailure(final Call<DeskSolutionResponse> call, final Throwable t) {
        this.this$1.val$wrapper.setError(new DeskErrorModel(102, t.getMessage()));
        this.this$1.val$liveData.setValue(this.this$1.val$wrapper);
    }
}
