/*
 * Creates a forum from the given JsonObject. After super.run() succeeds, include=attachments is
 * added to the headers and createForum is enqueued with DeskBaseRepository$37$1. An error from
 * super.run() is posted through the wrapper, and no request is made.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class DeskBaseRepository$37 extends DeskAPIBaseRepository.DeskNetworkCall {
    final JsonObject val$jsonObject;
    final MutableLiveData val$so;
    final DeskModelWrapper val$wrapper;

    DeskBaseRepository$37(DeskBaseRepository repository, DeskModelWrapper deskModelWrapper, MutableLiveData liveData, JsonObject jsonObject) {
        repository.super();
        this.val$wrapper = deskModelWrapper;
        this.val$so = liveData;
        this.val$jsonObject = jsonObject;
    }

    @Override
    public void run() {
        super.run();
        if (getError() != null) {
            this.val$wrapper.setError(getError());
            this.val$so.postValue(this.val$wrapper);
            return;
        }
        // Added only after the error check, so it reaches only requests that are actually sent.
        this.headers.put("include", "attachments");
        DeskBaseRepository.access$14200().createForum(this.val$jsonObject, this.headers, this.authToken).enqueue(new DeskBaseRepository$37$1(this));
    }
}
