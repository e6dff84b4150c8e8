package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.s;

import com.google.gson.n;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

/**
 * Creates a forum from val$jsonObject.
 */
class DeskBaseRepository$37 extends DeskAPIBaseRepository.DeskNetworkCall {
    final n val$jsonObject;
    final s val$so;
    final DeskModelWrapper val$wrapper;

    DeskBaseRepository$37(DeskBaseRepository repository, DeskModelWrapper deskModelWrapper, s liveData, n jsonObject) {
        repository.super();
        this.val$wrapper = deskModelWrapper;
        this.val$so = liveData;
        this.val$jsonObject = jsonObject;
    }

    @Override
    public void run() {
        super.run();
        // If super.run() reports an error, it goes on the wrapper and no request is sent.
        if (getError() != null) {
            this.val$wrapper.setError(getError());
            this.val$so.m(this.val$wrapper);
            return;
        }
        // Adds include=attachments to this.headers, which is then passed to createForum.
        this.headers.put("include", "attachments");
        DeskBaseRepository.access$14200().createForum(this.val$jsonObject, this.headers, this.authToken).b0(new DeskBaseRepository$37$1(this));
    }
}
