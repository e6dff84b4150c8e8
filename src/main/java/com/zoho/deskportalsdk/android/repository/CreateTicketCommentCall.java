/*
 * Posts a new comment on a ticket via DeskAPIActivator.createTicketComment and reports the result
 * through the wrapper held in liveData. After the inherited run(), a non-null getError() is copied
 * into the wrapper and published with setValue, which LiveData only allows on the main thread.
 * Otherwise CreateTicketCommentCallback takes the response.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class CreateTicketCommentCall extends DeskAPIBaseRepository.DeskNetworkCall{

    DeskBaseRepository repository;
    MutableLiveData liveData;
    JsonObject body;
    String ticketId;
    DeskModelWrapper wrapper;

    CreateTicketCommentCall(DeskBaseRepository repository, DeskModelWrapper wrapper, MutableLiveData liveData, JsonObject body, String ticketId){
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

        DeskAPIActivator.createTicketComment(body, ticketId, headers,authToken, true).enqueue(new CreateTicketCommentCallback(this));

    }
}
