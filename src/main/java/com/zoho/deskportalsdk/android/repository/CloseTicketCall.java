/*
 * Closes a ticket by sending the JSON body {"status":"Closed"} to DeskAPIActivator.updateTicket,
 * with CloseTicketCallback handling the reply. The description field is not part of the request;
 * the callback reads it after a successful reply.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class CloseTicketCall extends DeskAPIBaseRepository.DeskNetworkCall{

    DeskModelWrapper wrapper;
    String ticketId, description;
    MutableLiveData liveData;
    DeskBaseRepository repository;

    CloseTicketCall(DeskBaseRepository repository, DeskModelWrapper wrapper, String ticketId, String description, MutableLiveData liveData){
        // Qualified superclass call that makes repository the enclosing instance of the inherited
        // inner class DeskNetworkCall.
        repository.super();
        this.repository = repository;
        this.ticketId = ticketId;
        this.wrapper = wrapper;
        this.description = description;
        this.liveData = liveData;
    }

    @Override
    public void run() {
        super.run();
        JsonObject body = new JsonObject();
        body.addProperty("status", "Closed");

        DeskAPIActivator.updateTicket(body, ticketId,headers,authToken).enqueue(new CloseTicketCallback(this));

    }

}
