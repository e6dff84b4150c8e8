/*
 * Sends the JSON val$body as an update to the item val$id and hands the reply to
 * DeskBaseRepository$44$1. If the base step left an error, it is posted in the wrapper instead and
 * no request is made.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class DeskBaseRepository$44 extends DeskAPIBaseRepository.DeskNetworkCall {
    final JsonObject val$body;
    final MutableLiveData val$liveData;
    final DeskModelWrapper val$wrapper;
    final long val$id;

    DeskBaseRepository$44(DeskBaseRepository repository, DeskModelWrapper wrapper, MutableLiveData liveData, long id, JsonObject body) {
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
        // updateById takes the long id directly, while most calls in this family pass
        // String.valueOf(id).
        DeskBaseRepository.access$3300().updateById(this.val$id, this.val$body, this.headers, this.authToken).enqueue(new DeskBaseRepository$44$1(this));
    }
}
