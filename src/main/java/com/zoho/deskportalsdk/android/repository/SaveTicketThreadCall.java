/*
 * Adds a thread to a ticket through DeskAPIActivator.addTicketThread with the given JSON body and
 * hands the reply to SaveTicketThreadCallback, which reads this object's repository, ticket id,
 * wrapper and liveData. An error present after the inherited run() is set on the wrapper and
 * published with setValue, so no request is made.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class SaveTicketThreadCall extends DeskAPIBaseRepository.DeskNetworkCall {

    DeskBaseRepository repository;
    String ticketId;
    DeskModelWrapper wrapper;
    MutableLiveData liveData;
    JsonObject body;

    SaveTicketThreadCall(DeskBaseRepository repository,DeskModelWrapper wrapper, MutableLiveData liveData, JsonObject body, String ticketId){
        // Makes repository the enclosing instance of the inherited inner class DeskNetworkCall.
        repository.super();
        this.repository = repository;
        this.wrapper = wrapper;
        this.liveData = liveData;
        this.body = body;
        this.ticketId = ticketId;
    }

    @Override
    public void run() {
        super.run();
        if(getError()!=null){
            wrapper.setError(getError());
            liveData.setValue(wrapper);
            return;
        }
        DeskAPIActivator.addTicketThread(body,ticketId,headers,authToken)
                .enqueue(new SaveTicketThreadCallback(this));
    }

}
