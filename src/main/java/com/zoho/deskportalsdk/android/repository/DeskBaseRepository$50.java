/*
 * Fetches the community preference with the headers and authToken from super.run(), and
 * DeskBaseRepository$50$1 delivers the result.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class DeskBaseRepository$50 extends DeskAPIBaseRepository.DeskNetworkCall {
    final MutableLiveData val$liveData;
    
    DeskBaseRepository$50(final DeskBaseRepository this$0, final MutableLiveData val$liveData) {
        this$0.super();
        this.val$liveData = val$liveData;
    }
    
    @Override
    public void run() {
        super.run();
        // getError() is not checked here, so the request goes out even when super.run() reported
        // an error.
        DeskBaseRepository.getCommunityApi().fetchCommunityPreference(this.headers, this.authToken).enqueue(new DeskBaseRepository$50$1(this));
    }
}
