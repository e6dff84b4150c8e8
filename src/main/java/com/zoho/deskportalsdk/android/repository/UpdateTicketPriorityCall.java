/*
 * Changes a ticket's priority by sending {"priority": priority} to DeskAPIActivator.updateTicket,
 * and UpdateTicketPriorityCallback records the result in the wrapper. When getError() is non-null
 * after the inherited run(), the error goes on the wrapper and is published immediately with
 * setValue, which must run on the main thread. In that case nothing is sent.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class UpdateTicketPriorityCall extends DeskAPIBaseRepository.DeskNetworkCall{

    String priority, ticketId;
    DeskBaseRepository repository;
    MutableLiveData liveData;
    DeskModelWrapper wrapper;

    UpdateTicketPriorityCall(DeskBaseRepository repository, DeskModelWrapper wrapper, MutableLiveData liveData, String priority, String ticketId){
        // Makes repository the enclosing instance of the inherited inner class DeskNetworkCall.
        repository.super();
        this.repository = repository;
        this.wrapper = wrapper;
        this.liveData = liveData;
        this.priority = priority;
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
        JsonObject body = new JsonObject();
        // Gson stores a null priority as JSON null.
        body.addProperty("priority", priority);

        DeskAPIActivator.updateTicket(body, ticketId,headers,authToken).enqueue(new UpdateTicketPriorityCallback(this));

    }

}
