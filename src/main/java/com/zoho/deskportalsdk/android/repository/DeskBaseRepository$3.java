/*
 * Loads one forum by id. run() calls super.run(), posts any resulting error through the wrapper
 * and LiveData, and otherwise requests the forum with an include header set to attachments.
 * DeskBaseRepository$3$1 handles the response, filling the same wrapper and publishing it with
 * setValue.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class DeskBaseRepository$3 extends DeskAPIBaseRepository.DeskNetworkCall {
    final long val$forumId;
    final MutableLiveData val$so;
    final DeskModelWrapper val$wrapper;

    DeskBaseRepository$3(DeskBaseRepository repository, DeskModelWrapper deskModelWrapper, MutableLiveData liveData, long forumId) {
        repository.super();
        this.val$wrapper = deskModelWrapper;
        this.val$so = liveData;
        this.val$forumId = forumId;
    }

    @Override
    public void run() {
        super.run();
        if (getError() != null) {
            this.val$wrapper.setError(getError());
            this.val$so.postValue(this.val$wrapper);
            return;
        }
        // The include entry is added only after the error check, so it is set only for requests
        // that are actually sent.
        this.headers.put("include", "attachments");
        DeskBaseRepository.access$10700().getForum(this.val$forumId, this.headers, this.authToken).enqueue(new DeskBaseRepository$3$1(this));
    }
}
