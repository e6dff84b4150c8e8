/*
 * Starts a solution search. After super.run() succeeds, it puts the search string into the
 * headers, and the category id too when one is set, then enqueues searchSolutions with the force
 * flag. On an error from super.run() nothing is published.
 */
package com.zoho.deskportalsdk.android.repository;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class DeskBaseRepository$31 extends DeskAPIBaseRepository.DeskNetworkCall {
    final boolean val$force;
    /**
     * Not sent with the request; only the callback's database search uses it.
     */
    final boolean val$isOffline;
    final MutableLiveData val$liveData;
    final DeskBaseRepository this$0;
    final String val$searchStr;

    DeskBaseRepository$31(DeskBaseRepository deskBaseRepository, String searchStr, boolean force, MutableLiveData liveData, boolean isOffline) {
        deskBaseRepository.super();
        this.this$0 = deskBaseRepository;
        this.val$searchStr = searchStr;
        this.val$force = force;
        this.val$liveData = liveData;
        this.val$isOffline = isOffline;
    }

    @Override
    public void run() {
        super.run();
        if (getError() != null) {
            return;
        }
        this.headers.put("searchStr", this.val$searchStr);
        // TextUtils.isEmpty treats both null and "" as empty, so in either case no categoryId
        // entry is added and the search is not narrowed by category.
        if (!TextUtils.isEmpty(DeskBaseRepository.access$5600().getCategoryId())) {
            this.headers.put("categoryId", DeskBaseRepository.access$5900().getCategoryId());
        }
        DeskBaseRepository.access$6200().searchSolutions(this.headers, this.val$force, this.authToken).enqueue(new DeskBaseRepository$31$1(this));
    }
}
