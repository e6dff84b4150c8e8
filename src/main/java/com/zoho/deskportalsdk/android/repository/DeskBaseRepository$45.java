/*
 * Issues requestById for the string id val$id and passes the reply to DeskBaseRepository$45$1. A
 * base-step error is placed in the wrapper and posted with postValue, which may be called from any
 * thread, and then no request is made.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class DeskBaseRepository$45 extends DeskAPIBaseRepository.DeskNetworkCall {
    final String val$id;
    final MutableLiveData val$liveData;
    final DeskModelWrapper val$wrapper;

    DeskBaseRepository$45(DeskBaseRepository repository, DeskModelWrapper wrapper, MutableLiveData liveData, String id) {
        repository.super();
        this.val$wrapper = wrapper;
        this.val$liveData = liveData;
        this.val$id = id;
    }

    @Override
    public void run() {
        super.run();
        if (getError() != null) {
            this.val$wrapper.setError(getError());
            this.val$liveData.postValue(this.val$wrapper);
            return;
        }
        // The id is passed as the String it was given, with no conversion.
        DeskBaseRepository.access$3600().requestById(this.val$id, this.headers, this.authToken).enqueue(new DeskBaseRepository$45$1(this));
    }
}
