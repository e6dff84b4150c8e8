/*
 * Sends the JSON val$body for the item val$id with sendById and lets DeskBaseRepository$46$1
 * publish true or false. Unlike the wrapper-based calls, it has no error model to fill.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class DeskBaseRepository$46 extends DeskAPIBaseRepository.DeskNetworkCall {
    final JsonObject val$body;
    final MutableLiveData val$liveData;
    final long val$id;

    DeskBaseRepository$46(DeskBaseRepository repository, MutableLiveData liveData, long id, JsonObject body) {
        repository.super();
        this.val$liveData = liveData;
        this.val$id = id;
        this.val$body = body;
    }

    @Override
    public void run() {
        super.run();
        if (getError() != null) {
            // A base-step error is reported only as false, posted from this thread, and no request
            // is sent.
            this.val$liveData.postValue(Boolean.valueOf(false));
        } else {
            DeskBaseRepository.access$3900().sendById(String.valueOf(this.val$id), this.val$body, this.headers, this.authToken).enqueue(new DeskBaseRepository$46$1(this));
        }
    }
}
