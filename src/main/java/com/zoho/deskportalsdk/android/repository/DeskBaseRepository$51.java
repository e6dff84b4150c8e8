/*
 * Searches forum topics for val$searchStr, paging by val$from and val$limit, after super.run() has
 * prepared headers and authToken. DeskBaseRepository$51$1 merges the result into the wrapper's
 * map. All search parameters travel in the headers map handed to searchForumTopics.
 */
package com.zoho.deskportalsdk.android.repository;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class DeskBaseRepository$51 extends DeskAPIBaseRepository.DeskNetworkCall {
    final MutableLiveData val$liveData;
    final int val$limit;
    final int val$from;
    final String val$searchStr;
    final DeskModelWrapper val$wrapper;
    
    DeskBaseRepository$51(final DeskBaseRepository this$0, final DeskModelWrapper val$wrapper, final MutableLiveData val$liveData, final String val$searchStr, final int val$from, final int val$limit) {
        this$0.super();
        this.val$wrapper = val$wrapper;
        this.val$liveData = val$liveData;
        this.val$searchStr = val$searchStr;
        this.val$from = val$from;
        this.val$limit = val$limit;
    }
    
    @Override
    public void run() {
        super.run();
        if (this.getError() != null) {
            final DeskErrorModel error = this.getError();
            // Error code 101 from super.run() is rewritten to 103 on the same error object before
            // posting, so observers see the same code as for an empty search result. Other codes
            // pass through unchanged.
            if (this.getError().getErrorCode() == 101) {
                error.setErrorCode(103);
            }
            this.val$wrapper.setError(error);
            this.val$liveData.postValue(this.val$wrapper);
        }
        else {
            this.headers.put("searchStr", this.val$searchStr);
            // Paging values are sent as decimal strings, so from 0 and limit 20 become "0" and
            // "20".
            this.headers.put("from", String.valueOf(this.val$from));
            this.headers.put("limit", String.valueOf(this.val$limit));
            // categoryId is sent only when the settings store has a non-empty selected id. The
            // value sent is read from the settings store as well.
            if (!TextUtils.isEmpty(DeskBaseRepository.getSettingsStore().getSelectedCategoryId())) {
                this.headers.put("categoryId", DeskBaseRepository.getSettingsStore().getSelectedCategoryId());
            }
            DeskBaseRepository.getForumsApi().searchForumTopics(this.headers, this.authToken).enqueue(new DeskBaseRepository$51$1(this));
        }
    }
}
