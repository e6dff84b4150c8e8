/*
 * Looks up a solution by its permalink and hands the reply to DeskBaseRepository$47$1, which needs
 * this$0 to reach the repository's database. A base-step error is posted in the wrapper and stops
 * the request.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class DeskBaseRepository$47 extends DeskAPIBaseRepository.DeskNetworkCall {
    final MutableLiveData val$liveData;
    final DeskModelWrapper val$wrapper;
    final String val$permalink;
    /**
     * The callback reaches the database through this outer repository reference.
     */
    final DeskBaseRepository this$0;

    DeskBaseRepository$47(DeskBaseRepository this$0, DeskModelWrapper wrapper, MutableLiveData liveData, String permalink) {
        this$0.super();
        this.this$0 = this$0;
        this.val$wrapper = wrapper;
        this.val$liveData = liveData;
        this.val$permalink = permalink;
    }

    @Override
    public void run() {
        super.run();
        if (getError() != null) {
            this.val$wrapper.setError(getError());
            this.val$liveData.postValue(this.val$wrapper);
            return;
        }
        // The permalink travels as a header, so getSolutionByPermalink takes only the headers and
        // the token.
        this.headers.put("permalink", this.val$permalink);
        DeskBaseRepository.access$5100().getSolutionByPermalink(this.headers, this.authToken).enqueue(new DeskBaseRepository$47$1(this));
    }
}
