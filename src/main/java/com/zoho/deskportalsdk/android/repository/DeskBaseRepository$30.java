/*
 * Sends an update for one thread of a ticket, passing the JsonObject body with the ticket and
 * thread ids. run() must call super.run() first. If that leaves an error, the error is posted via
 * postValue and no request is made. Otherwise the call is enqueued with DeskBaseRepository$30$1,
 * which reaches this$0's database.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class DeskBaseRepository$30 extends DeskAPIBaseRepository.DeskNetworkCall {
    final JsonObject val$body;
    final MutableLiveData val$liveData;
    /**
     * Kept so the callback can write the updated thread to this repository's database.
     */
    final DeskBaseRepository this$0;
    final DeskModelWrapper val$wrapper;
    final String val$ticketId;
    final String val$threadId;

    DeskBaseRepository$30(DeskBaseRepository deskBaseRepository, DeskModelWrapper deskModelWrapper, MutableLiveData liveData, JsonObject body, String ticketId, String threadId) {
        deskBaseRepository.super();
        this.this$0 = deskBaseRepository;
        this.val$wrapper = deskModelWrapper;
        this.val$liveData = liveData;
        this.val$body = body;
        this.val$ticketId = ticketId;
        this.val$threadId = threadId;
    }

    @Override
    public void run() {
        super.run();
        if (getError() != null) {
            this.val$wrapper.setError(getError());
            this.val$liveData.postValue(this.val$wrapper);
            return;
        }
        DeskBaseRepository.access$5000().updateTicketThread(this.val$body, this.val$ticketId, this.val$threadId, this.headers, this.authToken).enqueue(new DeskBaseRepository$30$1(this));
    }
}
