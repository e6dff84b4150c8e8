package com.zoho.deskportalsdk.android.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.android.model.DeskAttachment;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskTicketConversationsResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketDetailResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketThreadResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;

import java.util.List;

/**
 * This ViewModel class holds a ticket's detail and conversations,
 * the data survive configuration changes such as screen rotations.
 */
public class DeskTicketConversationsViewModel extends ViewModel {
    /**
     * Set through setRepository before any other call; every method here uses it directly.
     */
    private DeskBaseRepository repository;
    private LiveData<DeskModelWrapper<DeskTicketThreadResponse>> ticketConversations;
    private LiveData<DeskTicketDetailResponse> ticketDetails;


    public void setRepository(DeskBaseRepository repository){
        this.repository = repository;
    }

    /**
     * This function helps in adding a reply by the user or client.
     * @param ticketId - ID of the ticket of which a reply is to be added
     * @param threadId - ID of the thread in which the reply is to be added
     * @param content - Reply content to be added
     * @param attachmentDetails - Attachments uploaded for the reply
     * @see DeskBaseRepository#updateTicketThread(String, String, JsonObject)
     */
    public MutableLiveData<DeskModelWrapper<DeskTicketThreadResponse>> addReply(String ticketId, String threadId, String content, List<DeskAttachment> attachmentDetails) {
        // Replies from here are always non-drafts, so the body never has an "isDraft" key.
        JsonObject requestParams = buildReplyRequest(content,false,attachmentDetails);
        return repository.updateTicketThread(ticketId, threadId, requestParams);
    }

    private JsonObject buildReplyRequest(String content, boolean isDraft, List<DeskAttachment> uploads) {
        JsonObject replyRequestPart = new JsonObject();
        replyRequestPart.addProperty("content", content);
        // The key is added only when true; a false value leaves it out instead of sending false.
        if (isDraft) {
            replyRequestPart.addProperty("isDraft", isDraft);
        }

        // uploads must not be null. An empty list still sends an empty "uploads" array, and only
        // attachment ids are sent. For example, two attachments give "uploads": [id1, id2].
        JsonArray uploadsJsonArray = new JsonArray();
        for (int i = 0; i < uploads.size(); i++) {
            uploadsJsonArray.add(uploads.get(i).getId());
        }

        replyRequestPart.add("uploads", uploadsJsonArray);
        return replyRequestPart;
    }

    public MutableLiveData<DeskModelWrapper<Boolean>> deleteComment(String ticketId, String commentId) {
        return repository.deleteTicketComment(ticketId, commentId);
    }

    /**
     * To rate reply of the user
     * @param threadId - ID of the thread
     * @param payLoad - {@link String} holding the rating details
     * @see DeskBaseRepository#rateSolution(String, String)
     */
    public MutableLiveData<DeskModelWrapper<Boolean>> updateConversation(String threadId , String payLoad) {
        return repository.rateSolution(threadId, payLoad);
    }

    /**
     * Gets LiveData containing list of threads of a ticket associated with the given id.
     * @param ticketId ID of the ticket.
     * @param limitFirst indicates what value to start.
     * @see DeskBaseRepository#getTicketConversations(String, int)
     */
    public LiveData<DeskModelWrapper<DeskTicketConversationsResponse>> getConversations(String ticketId, int limitFirst) {
        // Not held; every call goes to the repository.
        return repository.getTicketConversations(ticketId, limitFirst);
    }

    /**
     * Returns LiveData containing a thread associated with the given id.
     * @param ticketId - ID of the ticket to get single thread of it.
     * @param threadId - Unique ID of the thread to hold details.
     * @see DeskBaseRepository#getTicketThread(String, String)
     */
    public LiveData<DeskModelWrapper<DeskTicketThreadResponse>> getThread(String ticketId, String threadId) {
        // Fetches on every call and overwrites the field, so only the latest thread's LiveData is
        // kept.
        ticketConversations = repository.getTicketThread(ticketId, threadId);
        return  ticketConversations;
    }

    /**
     * Gets ticket details associated with the given Id.
     * @param ticketId - ID of the ticket to get details of it.
     * @see DeskBaseRepository#getTicketDetail(String)
     */
    public LiveData<DeskTicketDetailResponse> getTicketDetail(String ticketId) {
        // Held after the first call whatever ticketId is given; a later call with another id still
        // returns the first ticket's LiveData.
        if (ticketDetails == null) {
            ticketDetails = repository.getTicketDetail(ticketId);
        }
        return  ticketDetails;
    }

    /**
     * Gets LiveData containing ticket associated with the given id.
     * @param ticketId - Unique ID of the ticket
     * @see DeskBaseRepository#getTicket(String)
     *
     */
    public LiveData<DeskModelWrapper<DeskTicketResponse>> getTicket(String ticketId) {
       // Not held; every call goes to the repository.
       return repository.getTicket(ticketId);
    }
}
