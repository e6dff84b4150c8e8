/*
 * Asks DeskAPIActivator.fetchProducts for the products of one department, passing the department
 * id as a string in the inherited headers map. If getError() is set after the inherited run(),
 * liveData is set to null instead. This path uses no wrapper or error model.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class FetchProductsCall extends DeskAPIBaseRepository.DeskNetworkCall{

    long departmentId;
    MutableLiveData liveData;

    FetchProductsCall(DeskBaseRepository repository, MutableLiveData liveData, long departmentId){
        repository.super();
        this.departmentId = departmentId;
        this.liveData = liveData;
    }

    @Override
    public void run() {
        super.run();
        if(getError()!=null){
            liveData.setValue(null);
            return;
        }

        headers.put("departmentId",String.valueOf(departmentId));

        DeskAPIActivator.fetchProducts(headers,authToken).enqueue(new FetchProductsCallback(this));

    }

}
