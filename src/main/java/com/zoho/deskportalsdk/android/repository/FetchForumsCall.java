/*
 * Requests one page of forums for a category. The category id, page limit, start offset and, when
 * non-empty, the type are written as strings into the inherited headers map that
 * DeskAPIActivator.fetchForums receives. FetchForumsCallback then merges the result into the list
 * already in liveData.
 */
package com.zoho.deskportalsdk.android.repository;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class FetchForumsCall extends DeskAPIBaseRepository.DeskNetworkCall{

    long categoryId;
    int limit,from;
    DeskModelWrapper wrapper;
    MutableLiveData liveData;
    String type;

    FetchForumsCall(DeskBaseRepository repository, DeskModelWrapper wrapper, MutableLiveData liveData, long categoryId, int limit, int from, String type){
        // Here repository only serves as the enclosing instance and is not kept in a field.
        repository.super();
        this.wrapper = wrapper;
        this.liveData = liveData;
        this.categoryId = categoryId;
        this.limit = limit;
        this.from = from;
        this.type = type;
    }

    @Override
    public void run() {
        super.run();
        if(getError()!=null){
            wrapper.setError(getError());
            liveData.setValue(wrapper);
            return;
        }

        // For categoryId 7, limit 20 and from 40, the entries are "7", "20" and "40".
        headers.put("categoryId",categoryId+"");
        headers.put("limit",limit+"");
        headers.put("from",from+"");
        // TextUtils.isEmpty is true for both null and "", so either case leaves out the type
        // entry.
        if(!TextUtils.isEmpty(type)) {
            headers.put("type", type);
        }

        DeskAPIActivator.fetchForums(headers,authToken).enqueue(new FetchForumsCallback(this));

    }

}
