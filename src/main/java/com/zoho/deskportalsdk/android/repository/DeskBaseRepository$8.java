/*
 * Fetches one ticket by val$ticketId once super.run() has prepared headers and authToken, and
 * DeskBaseRepository$8$1 receives the reply. If super.run() reports an error, no request is sent
 * and that error is posted in val$wrapper.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class DeskBaseRepository$8 extends DeskAPIBaseRepository.DeskNetworkCall {
    final MutableLiveData val$liveData;
    final String val$ticketId;
    final DeskModelWrapper val$wrapper;
    
    DeskBaseRepository$8(final DeskBaseRepository this$0, final DeskModelWrapper val$wrapper, final MutableLiveData val$liveData, final String val$ticketId) {
        this$0.super();
        this.val$wrapper = val$wrapper;
        this.val$liveData = val$liveData;
        this.val$ticketId = val$ticketId;
    }
    
    @Override
    public void run() {
        super.run();
        if (this.getError() != null) {
            this.val$wrapper.setError(this.getError());
            // postValue can be called from any thread, while the callback later uses setValue on
            // the thread where Retrofit delivers its results.
            this.val$liveData.postValue(this.val$wrapper);
        }
        else {
            DeskBaseRepository.getTicketApi().fetchTicket(this.val$ticketId, this.headers, this.authToken).enqueue(new DeskBaseRepository$8$1(this));
        }
    }
}
