/*
 * Fetches a page of topic drafts, with no item id, and passes the reply to
 * DeskBaseRepository$42$1.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class DeskBaseRepository$42 extends DeskAPIBaseRepository.DeskNetworkCall {
    final MutableLiveData val$liveData;
    final int val$from;
    final int val$limit;

    DeskBaseRepository$42(DeskBaseRepository repository, int from, int limit, MutableLiveData liveData) {
        repository.super();
        this.val$from = from;
        this.val$limit = limit;
        this.val$liveData = liveData;
    }

    @Override
    public void run() {
        super.run();
        // Paging goes in headers as strings: from 0 and limit 25 send "0" and "25". There is no
        // getError() check here, so the request is sent after super.run() in every case.
        this.headers.put("from", String.valueOf(this.val$from));
        this.headers.put("limit", String.valueOf(this.val$limit));
        DeskBaseRepository.access$2700().getTopicDrafts(this.headers, this.authToken).enqueue(new DeskBaseRepository$42$1(this));
    }
}
