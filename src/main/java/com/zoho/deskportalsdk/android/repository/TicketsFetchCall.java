/*
 * Requests a page of up to 20 tickets and publishes the stored ticket list. run() makes a new
 * wrapper each time. On a base-call error it publishes the tickets already in the database with no
 * further pages offered. Otherwise it queues getTickets with TicketsFetchCallback, which stores
 * the page and publishes from the database.
 */
package com.zoho.deskportalsdk.android.repository;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;
import com.zoho.deskportalsdk.android.network.DeskTicketsResponse;

class TicketsFetchCall extends DeskAPIBaseRepository.DeskNetworkCall {
    final DeskBaseRepository repository;
    final MutableLiveData liveData;
    final int from;

    TicketsFetchCall(DeskBaseRepository repository, int from, MutableLiveData liveData) {
        repository.super();
        this.repository = repository;
        this.liveData = liveData;
        this.from = from;
    }

    @Override
    public void run() {
        super.run();

        DeskModelWrapper<DeskTicketsResponse> md = new DeskModelWrapper<>();

        // on error, hand back the stored tickets together with the error
        if (getError() != null) {
            // onDatabaseUpgrade is given the page start; the callback makes the same call when a
            // fetch yields no page.
            repository.database.onDatabaseUpgrade(from);
            DeskTicketsResponse ticketsResponse = repository.database.getTickets();
            // No more pages are offered while the fetch cannot run.
            ticketsResponse.setMoreAvailable(false);
            md.setError(getError());
            md.setValue(ticketsResponse);
            liveData.postValue(md);
            return;
        }

        headers.put("from", String.valueOf(from));
        // The limit of 20 must match the page size the callback tests when it decides the
        // more-available flag.
        headers.put("limit", String.valueOf(20));

        // The department filter is added only when a department id is saved.
        if(!TextUtils.isEmpty(DeskBaseRepository.deskSDKPreference.getDepartmentId())) {
            headers.put("departmentId", DeskBaseRepository.deskSDKPreference.getDepartmentId());
        }

        DeskBaseRepository.deskAPIService.getTickets(headers, authToken).enqueue(new TicketsFetchCallback(this, md));
    }
}
