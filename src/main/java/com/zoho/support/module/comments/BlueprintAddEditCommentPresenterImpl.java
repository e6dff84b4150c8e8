/*
 * Holds the organization, case and department ids plus the current comment and attachment list for
 * a blueprint comment screen, and acts as the view's presenter. The constructor and updateView
 * both call setPresenter, so after the view is swapped it still points back at this instance.
 * updateComment makes no request: it hands the comment straight to the view's
 * onCommentAddedForBlueprint. addComment, start and refresh do nothing, and the comment and
 * attachment list stay null until their setters are called.
 */
package com.zoho.support.module.comments;

import com.zoho.support.base.BasePresenter;
import com.zoho.support.base.BaseView;
import com.zoho.support.module.attachments.domain.models.Attachment;
import com.zoho.support.module.comments.domain.models.Comment;

import java.util.List;

public class BlueprintAddEditCommentPresenterImpl implements BasePresenter,AddEditCommentPresenter{
    private AddEditCommentView mAddCommentView;
    private long orgId;
    private Comment comment;
    private long departmentId;
    private long caseId;
    private List<Attachment> addedAttachments;
    public BlueprintAddEditCommentPresenterImpl(AddEditCommentView addCommentView,long caseId,long orgId,long departmentId) {
        mAddCommentView=addCommentView;
        this.departmentId = departmentId;
        mAddCommentView.setPresenter(this);
        this.caseId = caseId;
        this.orgId = orgId;
    }
    @Override
    public void start() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public <T extends BaseView> void updateView(T view) {
        // The cast throws ClassCastException unless the new view implements AddEditCommentView.
        this.mAddCommentView = (AddEditCommentView) view;
        mAddCommentView.setPresenter(this);
    }

    @Override
    public long getOrgId() {
        return orgId;
    }

    @Override
    public long getCaseId() {
        return caseId;
    }

    @Override
    public List<Attachment> getAddedAttachments() {
        return addedAttachments;
    }

    @Override
    public void setAddedAttachments(List<Attachment> cAddedAttachments) {
        addedAttachments = cAddedAttachments;
    }

    @Override
    public long getDepartmentId() {
        return departmentId;
    }

    @Override
    public Comment getComment() {
        return comment;
    }

    @Override
    public void setComment(Comment comment) {
        this.comment = comment;
    }

    @Override
    public void updateComment(final Comment comment, final long commentId) {
        // The commentId argument is not used; only the comment object reaches the view.
        this.mAddCommentView.onCommentAddedForBlueprint(comment);
    }


    @Override
    public void addComment(Comment comment, long caseId) {

    }
}
