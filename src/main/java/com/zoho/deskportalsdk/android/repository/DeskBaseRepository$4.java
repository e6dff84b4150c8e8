/*
 * Requests one page of comments for the item val$id, newest first, and passes the reply to
 * DeskBaseRepository$4$1, which appends it.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class DeskBaseRepository$4 extends DeskAPIBaseRepository.DeskNetworkCall {
    final int val$from;
    final int val$limit;
    final MutableLiveData val$liveData;
    final long val$id;

    DeskBaseRepository$4(DeskBaseRepository repository, int from, int limit, long id, MutableLiveData liveData) {
        repository.super();
        this.val$from = from;
        this.val$limit = limit;
        this.val$id = id;
        this.val$liveData = liveData;
    }

    @Override
    public void run() {
        super.run();
        // Paging travels in headers as strings: from 20 and limit 10 become "20" and "10", and
        // isDescending is the string "true". These entries are added after super.run() has run.
        this.headers.put("from", this.val$from + "");
        this.headers.put("limit", this.val$limit + "");
        this.headers.put("isDescending", String.valueOf(true));
        DeskBaseRepository.access$14000().getComments(this.val$id, this.headers, this.authToken).enqueue(new DeskBaseRepository$4$1(this));
    }
}
