/*
 * Presenter that sends a comment through a UseCaseHandler to the AddOrEditAComment use case and
 * reports the outcome back to the view. The same use case serves both adding and editing, told
 * apart by a boolean in its request values. The draft comment and attachment list are only stored
 * here for the view to save and restore. They are never read when submitting, because addComment
 * and updateComment use the comment passed to them.
 */
package com.zoho.support.module.comments;

import com.zoho.support.base.BasePresenter;
import com.zoho.support.base.BaseView;
import com.zoho.support.base.UseCase;
import com.zoho.support.base.UseCaseHandler;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.module.attachments.domain.models.Attachment;
import com.zoho.support.module.comments.domain.models.Comment;
import com.zoho.support.module.comments.domain.usecases.AddOrEditAComment;

import java.util.List;

public class AddEditCommentPresenterImpl implements BasePresenter, AddEditCommentPresenter {

    private UseCaseHandler mUCHandler;
    private AddOrEditAComment addOrEditAComment;
    private AddEditCommentView mAddCommentView;
    private List<Attachment> addedAttachments;
    private Comment comment;
    private long caseId;
    private long orgId;
    private long departmentId;


    /**
     * The view is linked back to this presenter at once. caseId, orgId and departmentId have no
     * setters, so they stay fixed for the presenter's life.
     */
    public AddEditCommentPresenterImpl(AddEditCommentView localView, AddOrEditAComment addOrEditAComment,
                                       UseCaseHandler useCaseHandler, long caseId, long orgId, long departmentId) {
        this.mAddCommentView = localView;
        this.departmentId = departmentId;
        mAddCommentView.setPresenter(this);
        this.addOrEditAComment = addOrEditAComment;
        this.mUCHandler = useCaseHandler;
        this.caseId = caseId;
        this.orgId = orgId;
    }

    @Override
    public void start() {

    }

    @Override
    public void refresh() {

    }

    /**
     * Casts without checking, so the new view must be an AddEditCommentView. Callbacks of requests
     * still running read the field when they finish, so they reach whichever view is set at that
     * moment.
     */
    @Override
    public <T extends BaseView> void updateView(T view) {
        mAddCommentView = (AddEditCommentView) view;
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
    public void setAddedAttachments(List<Attachment> attachments) {
        addedAttachments = attachments;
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
    public void updateComment(Comment comment, long orgId) {
        // The third argument true marks the request as an edit of an existing comment; addComment
        // passes false for the same use case.
        AddOrEditAComment.RequestValues requestValues = new AddOrEditAComment.RequestValues(comment, orgId, true);

        mUCHandler.execute(addOrEditAComment, requestValues, new UseCase.UseCaseCallback<AddOrEditAComment.ResponseValues>() {
            @Override
            public void onSuccess(AddOrEditAComment.ResponseValues response) {
                // Success and failure are both forwarded to the view, which hides its progress
                // dialog and reacts; progress updates are ignored.
                mAddCommentView.onCommentUpdated();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                mAddCommentView.onErrorOccurred(errorResponse);
            }

            @Override
            public void publishProgress(int progress) {
            }
        });

    }

    @Override
    public void addComment(Comment comment, long orgId) {
        // false marks a new comment. Success is reported through onCommentAdded, while failures
        // use the same handler as an update.
        AddOrEditAComment.RequestValues requestValues = new AddOrEditAComment.RequestValues(comment, orgId, false);

        mUCHandler.execute(addOrEditAComment, requestValues, new UseCase.UseCaseCallback<AddOrEditAComment.ResponseValues>() {
            @Override
            public void onSuccess(AddOrEditAComment.ResponseValues response) {
                mAddCommentView.onCommentAdded();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                mAddCommentView.onErrorOccurred(errorResponse);
            }

            @Override
            public void publishProgress(int progress) {
            }
        });
    }
}
