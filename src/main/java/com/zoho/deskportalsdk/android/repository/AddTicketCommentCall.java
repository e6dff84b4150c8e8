/*
 * Sends a new comment for a given ticket and thread through DeskAPIActivator.addTicketComment and
 * reports the outcome in the DeskModelWrapper held by liveData. The inherited run() executes
 * first; if getError() is then non-null, the wrapper carries that error and no request is sent,
 * otherwise AddTicketCommentCallback receives the reply and reads this object's fields.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class AddTicketCommentCall extends DeskAPIBaseRepository.DeskNetworkCall{

    DeskBaseRepository repository;
    MutableLiveData liveData;
    String threadId;
    JsonObject body;
    String ticketId;
    DeskModelWrapper wrapper;

    AddTicketCommentCall(DeskBaseRepository repository, DeskModelWrapper wrapper, MutableLiveData liveData, JsonObject body, String ticketId, String threadId){
        // Qualified superclass call that makes repository the enclosing instance of the inherited
        // inner class DeskNetworkCall.
        repository.super();
        this.repository = repository;
        this.wrapper = wrapper;
        this.liveData = liveData;
        this.body = body;
        this.ticketId = ticketId;
        this.threadId = threadId;
    }

    @Override
    public void run() {
        super.run();
        // setValue is only allowed on the main thread, so this early path relies on run()
        // executing there.
        if(getError()!=null){
            wrapper.setError(getError());
            liveData.setValue(wrapper);
            return;
        }

        DeskAPIActivator.addTicketComment(body, ticketId, threadId,headers,authToken, true).enqueue(new AddTicketCommentCallback(this));

    }
}
