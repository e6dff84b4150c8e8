/*
 * Handles a page of ticket conversations. The raw body is parsed and saved into the database under
 * the ticket id at offset val$from. The whole stored conversation set for the ticket is then read
 * back and posted in val$wrapper. Error bodies, a missing body, read or parse IOExceptions and
 * transport failures all become code 102, each posted through val$liveData.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.network.DeskTicketConversationParser;
import com.zoho.deskportalsdk.android.network.DeskTicketConversationsResponse;

import okhttp3.ResponseBody;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskBaseRepository$6$1 implements Callback<ResponseBody> {
    final DeskBaseRepository$6 this$1;

    DeskBaseRepository$6$1(final DeskBaseRepository$6 this$1) {
        this.this$1 = this$1;
    }
    
    @Override
    public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
        if (response.errorBody() != null) {
            final DeskErrorModel deskErrorModel = new DeskErrorModel(102, "");
            try {
                deskErrorModel.setErrorMessage(response.errorBody().string());
            }
            catch (IOException ex) {}
            this.this$1.val$wrapper.setError(deskErrorModel);
            this.this$1.val$liveData.setValue(this.this$1.val$wrapper);
        }
        else if (response.body() != null) {
            final DeskTicketConversationParser deskTicketConversationParser = new DeskTicketConversationParser();
            try {
                // Reading the body as a string and parsing both sit inside the try, so an
                // IOException from either ends in an error with its message instead of a saved
                // page.
                final DeskTicketConversationsResponse parseConversations = deskTicketConversationParser.parseConversations(response.body().string());
                this.this$1.this$0.database.saveConversations(Long.valueOf(this.this$1.val$ticketId), this.this$1.val$from, parseConversations.getConversations());
                // The value posted is the database copy, so it holds every page saved so far for
                // this ticket, not just the one just received.
                final DeskTicketConversationsResponse conversationsResponse = this.this$1.this$0.database.getConversationsResponse(Long.valueOf(this.this$1.val$ticketId));
                conversationsResponse.setHasMore(false);
                // Refreshed is true only when the page is full at the limit of 20 sent by
                // DeskBaseRepository$6, so 20 conversations give true and 7 give false.
                conversationsResponse.setRefreshed(parseConversations.getConversations().size() == 20);
                this.this$1.val$wrapper.setValue(conversationsResponse);
                this.this$1.val$liveData.setValue(this.this$1.val$wrapper);
            }
            catch (IOException ex2) {
                this.this$1.val$wrapper.setError(new DeskErrorModel(102, ex2.getMessage()));
                this.this$1.val$liveData.setValue(this.this$1.val$wrapper);
            }
        }
        else {
            this.this$1.val$wrapper.setError(new DeskErrorModel(102, "Server Error"));
            this.this$1.val$liveData.setValue(this.this$1.val$wrapper);
        }
    }
    
    @Override
    public void onFailure(final Call<ResponseBody> call, final Throwable t) {
        this.this$1.val$wrapper.setError(new DeskErrorModel(102, t.getMessage()));
        this.this$1.val$liveData.setValue(this.this$1.val$wrapper);
    }
}
