/*
 * Contract for the add/edit comment screen's presenter: it submits new or edited comments for an
 * organization and holds the draft comment, its attachments and the case, department and
 * organization ids.
 */
package com.zoho.support.module.comments;

import com.zoho.support.module.attachments.domain.models.Attachment;
import com.zoho.support.module.comments.domain.models.Comment;

import java.util.List;

interface AddEditCommentPresenter {

    void addComment(Comment comment, long orgId);

    void updateComment(Comment comment, long orgId);

    List<Attachment> getAddedAttachments();

    void setAddedAttachments(List<Attachment> attachments);

    Comment getComment();

    void setComment(Comment comment);

    long getDepartmentId();

    long getOrgId();

    long getCaseId();
}
