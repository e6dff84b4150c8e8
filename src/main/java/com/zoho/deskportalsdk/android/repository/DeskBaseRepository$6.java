/*
 * Loads one page of conversations for val$ticketId, starting at val$from with a fixed limit of 20,
 * after super.run() has prepared headers and authToken. DeskBaseRepository$6$1 saves and posts the
 * result. When super.run() reports an error, the request is skipped and the wrapper is posted with
 * that error and the previously loaded conversations.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;
import com.zoho.deskportalsdk.android.network.DeskTicketConversationsResponse;

class DeskBaseRepository$6 extends DeskAPIBaseRepository.DeskNetworkCall {
    final DeskBaseRepository this$0;
    final MutableLiveData val$liveData;
    final int val$from;
    final String val$ticketId;
    final DeskModelWrapper val$wrapper;
    
    DeskBaseRepository$6(final DeskBaseRepository this$0, final DeskModelWrapper val$wrapper, final MutableLiveData val$liveData, final int val$from, final String val$ticketId) {
        this$0.super();
        this.this$0 = this$0;
        this.val$wrapper = val$wrapper;
        this.val$liveData = val$liveData;
        this.val$from = val$from;
        this.val$ticketId = val$ticketId;
    }
    
    @Override
    public void run() {
        super.run();
        if (this.getError() != null) {
            this.val$wrapper.setError(this.getError());
            // The no-more-pages mark is set on the object already held by val$liveData, so paging
            // stops on the data observers already have.
            if (this.val$liveData.getValue() != null && ((DeskModelWrapper)this.val$liveData.getValue()).getValue() != null) {
                ((DeskTicketConversationsResponse)((DeskModelWrapper)this.val$liveData.getValue()).getValue()).setHasMore(false);
            }
            DeskTicketConversationsResponse value = null;
            if (this.val$liveData.getValue() != null) {
                // The cast expects val$liveData to hold a DeskModelWrapper wrapping a
                // DeskTicketConversationsResponse. With no current value, the wrapper is posted
                // with a null value.
                value = (DeskTicketConversationsResponse)((DeskModelWrapper)this.val$liveData.getValue()).getValue();
            }
            this.val$wrapper.setValue(value);
            this.val$liveData.postValue(this.val$wrapper);
        }
        else {
            this.headers.put("from", String.valueOf(this.val$from));
            this.headers.put("limit", String.valueOf(20));
            DeskBaseRepository.getConversationApi().fetchTicketConversations(this.val$ticketId, this.headers, this.authToken, true).enqueue(new DeskBaseRepository$6$1(this));
        }
    }
}
