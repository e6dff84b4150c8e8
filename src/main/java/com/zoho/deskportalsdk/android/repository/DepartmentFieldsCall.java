/*
 * Fetches the ticket fields for one department. After the base call is prepared, run() adds the
 * department id to the request headers and queues getTicketFields, and DepartmentFieldsCallback
 * fills md and publishes it to liveData.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class DepartmentFieldsCall extends DeskAPIBaseRepository.DeskNetworkCall {
    final MutableLiveData liveData;
    final DeskModelWrapper md;
    final long departmentId;

    DepartmentFieldsCall(DeskBaseRepository repository, DeskModelWrapper md, MutableLiveData liveData, long departmentId) {
        // Binds repository as the enclosing instance of the inner DeskNetworkCall.
        repository.super();
        this.liveData = liveData;
        this.md = md;
        this.departmentId = departmentId;
    }

    @Override
    public void run() {
        super.run();

        // A base-call error is published at once with postValue, which is usable off the main
        // thread, and no request is made.
        if (getError() != null) {
            md.setError(getError());
            liveData.postValue(md);
            return;
        }

        // The department id is sent as a header, written as a decimal string.
        headers.put("departmentId", String.valueOf(departmentId));

        DeskBaseRepository.deskAPIService.getTicketFields(headers,authToken)
                .enqueue(new DepartmentFieldsCallback(this));
    }
}
