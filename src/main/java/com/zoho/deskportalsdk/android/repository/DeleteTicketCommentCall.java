/*
 * Deletes one comment of a ticket through DeskBaseRepository.networkInterface.deleteTicketComment,
 * using the ticket and comment ids held here. An error seen after the inherited run() is set on
 * the wrapper and published at once, with no request. Otherwise DeleteTicketCommentCallback
 * finishes the work.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class DeleteTicketCommentCall extends DeskAPIBaseRepository.DeskNetworkCall{

    String commentId, ticketId;
    DeskBaseRepository repository;
    MutableLiveData liveData;
    DeskModelWrapper wrapper;

    DeleteTicketCommentCall(DeskBaseRepository repository, DeskModelWrapper wrapper, MutableLiveData liveData, String ticketId, String commentId){
        // Makes repository the enclosing instance of the inherited inner class DeskNetworkCall.
        repository.super();
        this.repository = repository;
        this.wrapper = wrapper;
        this.liveData = liveData;
        this.ticketId = ticketId;
        this.commentId = commentId;
    }

    @Override
    public void run() {
        super.run();
        if(getError()!=null){
            wrapper.setError(getError());
            liveData.setValue(wrapper);
            return;
        }

        DeskBaseRepository.networkInterface.deleteTicketComment(ticketId, commentId,headers,authToken).enqueue(new DeleteTicketCommentCallback(this));

    }
}
