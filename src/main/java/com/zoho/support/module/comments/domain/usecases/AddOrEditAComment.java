/*
 * Turns a Comment into a map of request parameters and sends it with a blocking call, reporting
 * the outcome through the use case callback. RequestValues carries the comment, the organization
 * id and an isEdit flag that selects the endpoint and decides whether visibility is sent. Success
 * reports null. Failures are mapped by exception message: exactly "403" becomes PERMISSION_DENIED,
 * and anything else becomes UNKNOWN_ERROR.
 */
package com.zoho.support.module.comments.domain.usecases;

import com.zoho.support.base.UseCase;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.module.attachments.domain.models.Attachment;
import com.zoho.support.module.comments.domain.models.Comment;
import com.zoho.support.network.NetworkUtil;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.DebugUtils;
import com.zoho.support.util.Utilities;
import com.zoho.support.util.ZSupportAPICallHandler;

import java.util.HashMap;
import java.util.List;

public class AddOrEditAComment extends UseCase<AddOrEditAComment.RequestValues, AddOrEditAComment.ResponseValues> {
    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // All values are stored as strings, including the numeric ids and the boolean flag.
        HashMap<String, Object> commentsMap = new HashMap<String, Object>();
        Comment comment = requestValues.comment;
        commentsMap.put("entityId", String.valueOf(comment.getTicketId()));
        commentsMap.put("orgId", String.valueOf(requestValues.orgId));
        // The content is first converted with toString, then passed together with the tagged user
        // names through processStringForUsers before it is sent.
        commentsMap.put("content", AppUtil.processStringForUsers(comment.getContent().toString(), comment.getTaggedUserNames()));
        commentsMap.put("module", "tickets");
        String _URL;
        // The add request carries isPublic; an edit request carries no visibility value at all.
        if (requestValues.isEdit) {
            _URL = ZSupportAPICallHandler.getUrl(313);
        } else {
            _URL = ZSupportAPICallHandler.getUrl(114);
            commentsMap.put("isPublic", String.valueOf(comment.isPublic()));
        }
        // A commentId of 0 means the comment has no id yet, so the key is left out of the request
        // entirely.
        if (comment.getCommentId() != 0) {
            commentsMap.put("commentId", String.valueOf(comment.getCommentId()));
        }
        List<Attachment> attachmentList = comment.getAttachments();
        // When the attachment list is null the attachmentId key is omitted; otherwise the
        // attachments are joined with commas into a single value.
        if (attachmentList != null) {
            commentsMap.put("attachmentId", Utilities.INSTANCE.convertToString(attachmentList, ","));
        }
        try {
            // The response is only logged and never parsed, so any call that does not throw is
            // reported as success.
            DebugUtils.logd("Response", NetworkUtil.getJSONArrayResponse(_URL, commentsMap));
            getUseCaseCallback().onSuccess(null);
        } catch (Exception ex) {
            // The null check is needed because an exception may have no message; only a message
            // that is exactly "403" maps to PERMISSION_DENIED.
            if (ex.getMessage() != null && ex.getMessage().equals("403")) {
                getUseCaseCallback().onError(new ErrorResponse(ErrorCode.PERMISSION_DENIED));
            } else {
                getUseCaseCallback().onError(new ErrorResponse(ErrorCode.UNKNOWN_ERROR));
            }
            ex.printStackTrace();
        }
    }

    /**
     * These fields are private, but the outer class can read them directly because it is the
     * enclosing type.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        private Comment comment;
        private long orgId;
        private boolean isEdit;
        public RequestValues(Comment comment, long orgId, boolean isEdit) {
            this.comment = comment;
            this.orgId = orgId;
            this.isEdit = isEdit;
        }
    }

    public static final class ResponseValues implements UseCase.ResponseValues {
        ResponseValues() {
        }
    }
}
