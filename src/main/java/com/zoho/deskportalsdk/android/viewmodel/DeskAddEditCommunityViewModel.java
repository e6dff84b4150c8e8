/*
 * Sends community comments and attachment uploads through the repository and hands back the
 * LiveData the repository returns. A comment body carries the text plus the ids of the given
 * attachments. setRepository must be called before either request.
 */
package com.zoho.deskportalsdk.android.viewmodel;

import android.net.Uri;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.android.model.DeskAttachment;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskForumCommentResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;

import java.util.List;

public class DeskAddEditCommunityViewModel extends ViewModel {
    private DeskBaseRepository repository;
    private MutableLiveData<DeskModelWrapper<DeskAttachment>> attachmentResult;
    private MutableLiveData<DeskModelWrapper<DeskForumCommentResponse>> commentResult;

    /**
     * Two attachments give an attachmentIds array holding their two ids in list order. An empty
     * list gives an empty array, and a null list throws NullPointerException.
     */
    private JsonObject buildCommentBody(String content, List<DeskAttachment> attachmentList) {

        JsonObject comment = new JsonObject();
        comment.addProperty("content", content);
        JsonArray attachmentIds = new JsonArray();


        for (int i = 0; i < attachmentList.size(); i++) {
            attachmentIds.add(attachmentList.get(i).getId());
        }
        comment.add("attachmentIds", attachmentIds);

        return comment;
    }

    public MutableLiveData<DeskModelWrapper<DeskForumCommentResponse>> addComment(long forumId, long topicId, long replyId, String content, List<DeskAttachment> attachmentList, int action) {
        JsonObject comment = buildCommentBody(content, attachmentList);

        // replyId and action go to the repository unchanged, and each call replaces the held
        // result.
        commentResult = repository.createForumComment(forumId, topicId, replyId, comment, action);

        return commentResult;
    }

    public void setRepository(DeskBaseRepository repository) {
        this.repository = repository;
    }

    public MutableLiveData<DeskModelWrapper<DeskAttachment>> uploadAttachment(String orgId, String deptId, Uri path, int paramType) {

        attachmentResult = repository.uploadForumAttachment(orgId, deptId, path, paramType);

        return attachmentResult;
    }
}
