/*
 * Requests one community topic by val$topicId once super.run() has set up headers and authToken,
 * and DeskBaseRepository$52$1 posts the reply. An error from super.run() is posted in the wrapper
 * instead, and no request is made.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class DeskBaseRepository$52 extends DeskAPIBaseRepository.DeskNetworkCall {
    final MutableLiveData val$liveData;
    final long val$topicId;
    final DeskModelWrapper val$wrapper;
    
    DeskBaseRepository$52(final DeskBaseRepository this$0, final DeskModelWrapper val$wrapper, final MutableLiveData val$liveData, final long val$topicId) {
        this$0.super();
        this.val$wrapper = val$wrapper;
        this.val$liveData = val$liveData;
        this.val$topicId = val$topicId;
    }
    
    @Override
    public void run() {
        super.run();
        if (this.getError() != null) {
            this.val$wrapper.setError(this.getError());
            this.val$liveData.postValue(this.val$wrapper);
        }
        else {
            // The numeric id is sent as its decimal string, so topic 42 becomes "42" in the
            // request.
            DeskBaseRepository.getCommunityTopicApi().fetchCommunityTopic(String.valueOf(this.val$topicId), this.headers, this.authToken).enqueue(new DeskBaseRepository$52$1(this));
        }
    }
}
