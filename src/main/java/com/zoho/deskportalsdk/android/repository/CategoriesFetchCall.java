/*
 * Loads knowledge-base categories, or refreshes ticket counts for one category, and reports the
 * result through the shared LiveData. run() first lets the base call prepare. It then does one of
 * three things: publishes the base call's error, queues a categories request answered by
 * CategoriesFetchCallback, or hands off to the repository's refreshTicketCounts. The callback
 * reads md, liveData, categoryId and hashMap back from this object.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

import java.util.HashMap;

class CategoriesFetchCall extends DeskAPIBaseRepository.DeskNetworkCall {
    final DeskBaseRepository repository;
    final MutableLiveData liveData;
    final DeskModelWrapper<HashMap<String, Object>> md;
    final long categoryId;
    final HashMap<String,Object> hashMap;

    CategoriesFetchCall(DeskBaseRepository repository, DeskModelWrapper<HashMap<String, Object>> md, MutableLiveData liveData, long categoryId, HashMap<String, Object> hashMap) {
        // This qualified superclass call binds repository as the enclosing instance of the inner
        // DeskNetworkCall class.
        repository.super();
        this.repository = repository;
        this.liveData = liveData;
        this.md = md;
        this.categoryId = categoryId;
        this.hashMap = hashMap;
    }

    @Override
    public void run() {
        super.run();

        if (getError() != null) {
            // Turns off the background-running flag on the map already held, so the published map
            // no longer reports isBgRunning as true.
            if (md.getValue() != null) {
                HashMap<String, Object> data = (HashMap<String, Object>) md.getValue();
                data.put("isBgRunning", Boolean.FALSE);
                md.setValue(data);
            }

            md.setError(getError());
            // postValue is used rather than setValue, since it may be called off the main thread.
            liveData.postValue(md);
            return;
        }

        // -1 selects a full category fetch with no ticket-count refresh. Any other id skips the
        // fetch and only refreshes ticket counts for that category, passing 1.
        if(categoryId == -1) {
            DeskBaseRepository.deskAPIService.getCategories(headers,authToken).enqueue(new CategoriesFetchCallback(this));
        }

        if (categoryId != -1) {
            repository.refreshTicketCounts(categoryId, 1, liveData);
        }
    }
}
