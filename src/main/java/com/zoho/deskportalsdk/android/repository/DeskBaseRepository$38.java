/*
 * Sends a follow or unfollow request for one community and keeps the repository's
 * communityIdsLiveData list in step with the result. If super.run() leaves an error,
 * updateCachedIdList runs and the error is posted. Otherwise the request is enqueued, and
 * DeskBaseRepository$38$1 handles the outcome, calling the same method on failure.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

import okhttp3.ResponseBody;

import java.util.List;

import retrofit2.Call;

class DeskBaseRepository$38 extends DeskAPIBaseRepository.DeskNetworkCall {
    final long val$communityId;
    final boolean val$follow;
    final MutableLiveData val$liveData;
    final DeskBaseRepository this$0;
    final DeskModelWrapper val$wrapper;

    DeskBaseRepository$38(DeskBaseRepository deskBaseRepository, DeskModelWrapper deskModelWrapper, MutableLiveData liveData, boolean follow, long communityId) {
        deskBaseRepository.super();
        this.this$0 = deskBaseRepository;
        this.val$wrapper = deskModelWrapper;
        this.val$liveData = liveData;
        this.val$follow = follow;
        this.val$communityId = communityId;
    }

    /**
     * Adds the id when val$follow is true and removes it when false. Nothing happens while the
     * wrapper or its list is null. Long.valueOf makes remove match by value rather than by index,
     * and only the first match is removed; add appends even if the id is already there.
     */
    final void updateCachedIdList() {
        DeskModelWrapper<List<Long>> wrapper = this.this$0.communityIdsLiveData.getValue();
        if (wrapper != null && wrapper.getValue() != null) {
            List<Long> datas = wrapper.getValue();
            if (!this.val$follow) {
                datas.remove(Long.valueOf(this.val$communityId));
            } else {
                datas.add(Long.valueOf(this.val$communityId));
            }
            wrapper.setValue(datas);
            // Republishing the same list object notifies observers of the change.
            this.this$0.communityIdsLiveData.setValue(wrapper);
        }
    }

    @Override
    public void run() {
        super.run();
        if (getError() != null) {
            updateCachedIdList();
            this.val$wrapper.setError(getError());
            this.val$liveData.postValue(this.val$wrapper);
            return;
        }
        // A true val$follow sends unfollowCommunity and false sends followCommunity; the id goes
        // as a decimal string, for example 42 as "42".
        Call<ResponseBody> errMsg = this.val$follow ? DeskBaseRepository.access$000().unfollowCommunity(String.valueOf(this.val$communityId), this.headers, this.authToken) : DeskBaseRepository.access$300().followCommunity(String.valueOf(this.val$communityId), this.headers, this.authToken);
        errMsg.enqueue(new DeskBaseRepository$38$1(this));
    }
}
