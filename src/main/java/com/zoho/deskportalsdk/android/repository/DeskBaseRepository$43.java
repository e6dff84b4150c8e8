/*
 * Fetches one forum by its string id, asks for attachments in the include header, and lets
 * DeskBaseRepository$43$1 publish the result.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class DeskBaseRepository$43 extends DeskAPIBaseRepository.DeskNetworkCall {
    final MutableLiveData val$liveData;
    /**
     * The id is already a String and goes to getForum as is, unlike the long ids that the other
     * calls convert.
     */
    final String val$id;

    DeskBaseRepository$43(DeskBaseRepository repository, String id, MutableLiveData liveData) {
        repository.super();
        this.val$id = id;
        this.val$liveData = liveData;
    }

    @Override
    public void run() {
        super.run();
        this.headers.put("include", "attachments");
        DeskBaseRepository.access$3000().getForum(this.val$id, this.headers, this.authToken).enqueue(new DeskBaseRepository$43$1(this));
    }
}
