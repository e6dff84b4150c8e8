/*
 * Requests one solution by val$solutionId after super.run() has prepared headers and authToken,
 * and DeskBaseRepository$5$1 handles the reply. When super.run() reports an error, no request is
 * made and that error is posted in val$wrapper.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class DeskBaseRepository$5 extends DeskAPIBaseRepository.DeskNetworkCall {
    final DeskBaseRepository this$0;
    final MutableLiveData val$liveData;
    final long val$solutionId;
    final DeskModelWrapper val$wrapper;
    
    DeskBaseRepository$5(final DeskBaseRepository this$0, final DeskModelWrapper val$wrapper, final MutableLiveData val$liveData, final long val$solutionId) {
        this$0.super();
        this.this$0 = this$0;
        this.val$wrapper = val$wrapper;
        this.val$liveData = val$liveData;
        this.val$solutionId = val$solutionId;
    }
    
    @Override
    public void run() {
        super.run();
        if (this.getError() != null) {
            this.val$wrapper.setError(this.getError());
            // postValue can be called from any thread, whereas the callback's setValue runs on the
            // main thread, where Retrofit delivers callbacks on Android.
            this.val$liveData.postValue(this.val$wrapper);
        }
        else {
            DeskBaseRepository.getSolutionApi().fetchSolution(this.val$solutionId, this.headers, this.authToken).enqueue(new DeskBaseRepository$5$1(this));
        }
    }
}
