/*
 * Builds ticket comment and ticket thread bodies and passes them to the repository, returning the
 * repository's LiveData unchanged. Comments and threads share buildTicketBody, whose paramType
 * picks the key for the attachment ids: 1 for comments and 0 for threads. Only getTicketThread
 * keeps its result in a field, and setRepository must be called before any request.
 */
package com.zoho.deskportalsdk.android.viewmodel;

import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.android.model.DeskAttachment;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskTicketCommentResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketThreadResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;

import java.util.List;

public class DeskAddEditTicketViewModel extends ViewModel {
    private LiveData<DeskModelWrapper<DeskTicketThreadResponse>> ticketThread;
    private DeskBaseRepository repository;

    /**
     * Example: content "hi", isDraft true, two attachments and paramType 0 give content, isDraft
     * true and an uploads array of the two ids. With paramType 1 the same array is named
     * attachmentIds instead. A null attachment list throws NullPointerException.
     */
    private JsonObject buildTicketBody(String content, boolean isDraft, List<DeskAttachment> attachmentList, int paramType) {

        JsonObject comment = new JsonObject();
        comment.addProperty("content", content);
        // A false draft flag is left out of the body rather than sent as false.
        if (isDraft) {
            comment.addProperty("isDraft", isDraft);
        }
        JsonArray attachmentIds = new JsonArray();


        for (int i = 0; i < attachmentList.size(); i++) {
            attachmentIds.add(attachmentList.get(i).getId());
        }
        // comments send "attachmentIds", threads send "uploads"
        if (paramType == 1) {
            comment.add("attachmentIds", attachmentIds);
        } else {
            comment.add("uploads", attachmentIds);
        }

        return comment;
    }

    public MutableLiveData<DeskModelWrapper<DeskTicketCommentResponse>> addTicketComment(String ticketId, String content, List<DeskAttachment> attachmentList) {
        // Comments are never sent as drafts, since false is passed and the key is then omitted.
        return repository.createTicketComment(ticketId, buildTicketBody(content, false, attachmentList, 1));
    }

    public MutableLiveData<DeskModelWrapper<DeskTicketCommentResponse>> updateTicketComment(String ticketId, String commentId, String content, List<DeskAttachment> attachmentList) {
        return repository.updateTicketComment(ticketId, commentId, buildTicketBody(content, false, attachmentList, 1));
    }

    public LiveData<DeskModelWrapper<DeskTicketThreadResponse>> getTicketThread(String ticketId, String threadId) {
        // Requested again on every call; the field only keeps the latest LiveData.
        ticketThread = repository.getTicketThread(ticketId, threadId);

        return ticketThread;
    }

    public void setRepository(DeskBaseRepository repository) {
        this.repository = repository;
    }

    public MutableLiveData<DeskModelWrapper<DeskTicketThreadResponse>> createTicket(String ticketId, String content, List<DeskAttachment> attachmentList, boolean isDraft) {
        return repository.createTicketThread(ticketId, buildTicketBody(content, isDraft, attachmentList, 0));
    }

    public MutableLiveData<DeskModelWrapper<DeskTicketThreadResponse>> updateTicket(String ticketId, String threadId, String content, List<DeskAttachment> attachmentList, boolean isDraft) {
        return repository.updateTicketThread(ticketId, threadId, buildTicketBody(content, isDraft, attachmentList, 0));
    }


    /**
     * paramType goes to the repository unchanged and is separate from the one buildTicketBody
     * takes.
     */
    public MutableLiveData<DeskModelWrapper<DeskAttachment>> uploadTicketAttachment(String orgId, String deptId, Uri path, int paramType) {

        return repository.uploadTicketAttachment(orgId, deptId, path, paramType);
    }
}
