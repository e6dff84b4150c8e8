/*
 * Builds a ticket-detail request for val$ticketId from the headers and auth token prepared by
 * super.run(), and DeskBaseRepository$7$1 forwards the reply body to val$liveData.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

/**
 * Fetches ticket detail after checking getError(), posting null instead of sending the request
 * when super.run() reported one.
 */
class DeskBaseRepository$7 extends DeskAPIBaseRepository.DeskNetworkCall {
    final MutableLiveData val$liveData;
    final String val$ticketId;

    DeskBaseRepository$7(final DeskBaseRepository this$0, final String val$ticketId, final MutableLiveData val$liveData) {
        this$0.super();
        this.val$ticketId = val$ticketId;
        this.val$liveData = val$liveData;
    }

    @Override
    public void run() {
        super.run();
        if (getError() != null) {
            // Observers get null both here and when the request fails in DeskBaseRepository$7$1,
            // so a null value does not show which stage failed.
            this.val$liveData.postValue(null);
            return;
        }
        DeskBaseRepository.getTicketDetailApi().fetchTicketDetail(this.val$ticketId, this.headers, this.authToken).enqueue(new DeskBaseRepository$7$1(this));
    }
}
