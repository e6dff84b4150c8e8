/*
 * Fetches tickets in the time range val$startTime to val$endTime after super.run() has prepared
 * headers and authToken, either for one category or across all of them. DeskBaseRepository$53$1
 * reports success through the wrapper. An error from super.run() is posted in the wrapper and no
 * request is sent.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class DeskBaseRepository$53 extends DeskAPIBaseRepository.DeskNetworkCall {
    /**
     * Only a value above 0 selects the per-category endpoint. A value of 0 or a negative id falls
     * back to the endpoint without a category, and both endpoints receive the times as decimal
     * strings.
     */
    final long val$categoryId;
    final MutableLiveData val$liveData;
    final long val$startTime;
    final long val$endTime;
    final DeskModelWrapper val$wrapper;
    
    DeskBaseRepository$53(final DeskBaseRepository this$0, final DeskModelWrapper val$wrapper, final MutableLiveData val$liveData, final long val$categoryId, final long val$startTime, final long val$endTime) {
        this$0.super();
        this.val$wrapper = val$wrapper;
        this.val$liveData = val$liveData;
        this.val$categoryId = val$categoryId;
        this.val$startTime = val$startTime;
        this.val$endTime = val$endTime;
    }
    
    @Override
    public void run() {
        super.run();
        if (this.getError() != null) {
            this.val$wrapper.setError(this.getError());
            this.val$liveData.postValue(this.val$wrapper);
        }
        else {
            ((this.val$categoryId > 0L) ? DeskBaseRepository.getTicketsByCategoryApi().fetchTicketsByCategory(String.valueOf(this.val$startTime), String.valueOf(this.val$endTime), String.valueOf(this.val$categoryId), this.headers, this.authToken) : DeskBaseRepository.getTicketsApi().fetchTickets(String.valueOf(this.val$startTime), String.valueOf(this.val$endTime), this.headers, this.authToken)).enqueue(new DeskBaseRepository$53$1(this));
        }
    }
}
