/*
 * Sends the JSON val$body as an update to the forum val$id and hands the reply to
 * DeskBaseRepository$41$1. If the base step left an error, that error is posted in the wrapper and
 * nothing is sent.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class DeskBaseRepository$41 extends DeskAPIBaseRepository.DeskNetworkCall {
    final JsonObject val$body;
    final MutableLiveData val$liveData;
    final DeskModelWrapper val$wrapper;
    final long val$id;

    DeskBaseRepository$41(DeskBaseRepository repository, DeskModelWrapper wrapper, MutableLiveData liveData, long id, JsonObject body) {
        repository.super();
        this.val$wrapper = wrapper;
        this.val$liveData = liveData;
        this.val$id = id;
        this.val$body = body;
    }

    @Override
    public void run() {
        super.run();
        if (getError() != null) {
            this.val$wrapper.setError(getError());
            this.val$liveData.postValue(this.val$wrapper);
            return;
        }
        // The include header is set to attachments only after the error check has passed.
        // DeskBaseRepository$43 sends the same header when it fetches a single forum.
        this.headers.put("include", "attachments");
        DeskBaseRepository.access$2400().updateForum(String.valueOf(this.val$id), this.val$body, this.headers, this.authToken).enqueue(new DeskBaseRepository$41$1(this));
    }
}
