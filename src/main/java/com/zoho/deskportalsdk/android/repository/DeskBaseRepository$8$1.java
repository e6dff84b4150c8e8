/*
 * Handles a single-ticket reply. A non-null body goes into val$wrapper, and otherwise an error
 * body becomes code 102 with its text. The wrapper is then posted through val$liveData.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskBaseRepository$8$1 implements Callback<DeskTicketResponse> {
    final DeskBaseRepository$8 this$1;

    DeskBaseRepository$8$1(final DeskBaseRepository$8 this$1) {
        this.this$1 = this$1;
    }
    
    @Override
    public void onResponse(final Call<DeskTicketResponse> call, final Response<DeskTicketResponse> response) {
        final DeskTicketResponse deskTicketResponse = response.body();
        // The body is checked before the error body, the reverse of the sibling callbacks, and
        // when both are null the wrapper is posted unchanged.
        if (deskTicketResponse != null) {
            this.this$1.val$wrapper.setValue(deskTicketResponse);
        }
        else if (response.errorBody() != null) {
            final DeskErrorModel deskErrorModel = new DeskErrorModel(102, "");
            try {
                deskErrorModel.setErrorMessage(response.errorBody().string());
            }
            catch (IOException ex) {}
            this.this$1.val$wrapper.setError(deskErrorModel);
        }
        this.this$1.val$liveData.setValue(this.this$1.val$wrapper);
    }
    
    @Override
    public void onFailure(final Call<DeskTicketResponse> call, final Throwable t) {
        // A transport failure sets code 102 with the throwable's message.
        this.this$1.val$wrapper.setError(new DeskErrorModel(102, t.getMessage()));
        this.this$1.val$liveData.setValue(this.this$1.val$wrapper);
    }
}
