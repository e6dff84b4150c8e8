/*
 * Handles a solution fetched by permalink for DeskBaseRepository$47. A solution that is small
 * enough is cached in the outer repository's database, and the solution is then published in the
 * wrapper. A reply without a body becomes a code 102 error, carrying the error body text when
 * there is one. A transport failure becomes a code 102 error carrying the throwable's message.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.network.DeskSolutionResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskBaseRepository$47$1 implements Callback<DeskSolutionResponse> {
    final DeskBaseRepository$47 this$1;

    DeskBaseRepository$47$1(DeskBaseRepository$47 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onResponse(Call<DeskSolutionResponse> call, Response<DeskSolutionResponse> response) {
        if (response.body() != null) {
            // Size is the answer's byte length in the platform default charset, or 0 when there is
            // no answer, so a solution without an answer is always stored.
            long size = response.body().getAnswer() != null ? response.body().getAnswer().getBytes().length : 0L;
            // answers above 1.8 MB are not stored in the database
            if (size / 1024000.0 <= 1.8) {
                // The limit works out to 1.8 × 1024000 = 1,843,200 bytes. An answer of 1,500,000
                // bytes gives about 1.46 and is stored. One of 2,000,000 bytes gives about 1.95
                // and is not stored.
                this.this$1.this$0.database.insertSolution(response.body());
            }
            // A stored answer is read back by id; an answer over the limit is taken from the
            // response.
            DeskSolutionResponse deskSolution = size / 1024000.0 <= 1.8 ? this.this$1.this$0.database.solutionDao().getSolution(response.body().getId()) : response.body();
            this.this$1.val$wrapper.setValue(deskSolution);
            this.this$1.val$liveData.setValue(this.this$1.val$wrapper);
            return;
        }
        // A successful reply with a null body also ends up here, with no error body, so the
        // message stays the one given at construction.
        DeskErrorModel error = new DeskErrorModel(102, "");
        if (response.errorBody() != null) {
            try {
                error.setErrorMessage(response.errorBody().string());
            } catch (IOException e) {
                // the error keeps an empty message
            }
        }
        this.this$1.val$wrapper.setError(error);
        this.this$1.val$liveData.setValue(this.this$1.val$wrapper);
    }

    @Override
    public void onFailure(Call<DeskSolutionResponse> call, Throwable t) {
        this.this$1.val$wrapper.setError(new DeskErrorModel(102, t.getMessage()));
        this.this$1.val$liveData.setValue(this.this$1.val$wrapper);
    }
}
