/*
 * Requests one page of up to 50 solutions for a category. run() picks the wrapper to fill and
 * publishes the base call's error if there is one. Otherwise it queues getSolutions with
 * SolutionsFetchCallback, which gets the same wrapper so it can store the page and publish the
 * rebuilt map. A from value of 1 marks the first page throughout.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

import java.util.HashMap;

class SolutionsFetchCall extends DeskAPIBaseRepository.DeskNetworkCall {
    final DeskBaseRepository repository;
    final MutableLiveData liveData;
    final long categoryId;
    final int from;

    SolutionsFetchCall(DeskBaseRepository repository, MutableLiveData liveData, long categoryId, int from) {
        repository.super();
        this.repository = repository;
        this.liveData = liveData;
        this.categoryId = categoryId;
        this.from = from;
    }

    @Override
    public void run() {
        super.run();

        DeskModelWrapper<HashMap<String, Object>> md;

        // Reuses the wrapper from liveData.getValue() when there is one, so the earlier map and its flags
        // carry over. A new wrapper is made otherwise.
        if (liveData != null && liveData.getValue() != null) {
            md = (DeskModelWrapper<HashMap<String, Object>>) liveData.getValue();
        } else {
            md = new DeskModelWrapper<>();
        }

        // On a base-call error the existing map keeps its data, has isBgRunning turned off, and
        // gets the error attached.
        if (getError() != null) {
            if (md.getValue() != null) {
                HashMap<String, Object> data = (HashMap<String, Object>) md.getValue();
                data.put("isBgRunning", Boolean.FALSE);
                md.setValue(data);
            }

            md.setError(getError());
            liveData.postValue(md);
            return;
        }

        // Paging values are sent as headers. The limit of 50 must match the page size the callback
        // compares against when it decides whether more pages exist.
        headers.put("categoryId", String.valueOf(categoryId));
        headers.put("from", String.valueOf(from));
        headers.put("limit", String.valueOf(50));

        DeskBaseRepository.deskAPIService.getSolutions(headers,authToken).enqueue(new SolutionsFetchCallback(this,md));
    }
}
