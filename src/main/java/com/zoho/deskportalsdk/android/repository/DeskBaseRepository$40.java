/*
 * Submits the item val$id through submitById and hands the reply to DeskBaseRepository$40$1. When
 * getError() is set after super.run(), that error goes straight into the wrapper and is posted,
 * and no request is sent.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class DeskBaseRepository$40 extends DeskAPIBaseRepository.DeskNetworkCall {
    final MutableLiveData val$liveData;
    final DeskModelWrapper val$wrapper;
    final long val$id;

    DeskBaseRepository$40(DeskBaseRepository repository, DeskModelWrapper wrapper, MutableLiveData liveData, long id) {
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
        // The long id is sent as its decimal string, so 7 becomes "7".
        DeskBaseRepository.access$2100().submitById(String.valueOf(this.val$id), this.headers, this.authToken).enqueue(new DeskBaseRepository$40$1(this));
    }
}
