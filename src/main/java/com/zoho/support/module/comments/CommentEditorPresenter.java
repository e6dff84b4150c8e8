/*
 * Backs the comment editor with network submission. It keeps the fragment's state and sends adds
 * and edits as CommentSubmitTask runs on a TaskRunner. Both operations build CommentParams from
 * the comment, ticket id, the comment's entity id and department ids, differing only in the edit
 * flag. On success they mark ticket attributes as changed and notify the fragment; on error both
 * pass the ErrorResult to onCommentError. The fragment and presenter are linked both ways: the
 * constructor and attachView each call attachPresenter, and attachView rebinds a presenter
 * restored after recreation.
 */
package com.zoho.support.module.comments;

import app.base.ErrorResult;

import comment.model.Comment;

import com.zoho.support.util.AppUtils;

import java.util.List;

import app.provider.BackgroundTask;
import app.provider.Presenter;
import app.provider.PresenterHost;
import app.provider.TaskRunner;

import app.comments.tasks.CommentSubmitTask;

public class CommentEditorPresenter implements Presenter, CommentDataSource {

    private long departmentId;
    private CommentFragment view;
    private TaskRunner requestManager;
    private List comments;
    private CommentSubmitTask submitTask;
    private Comment editingComment;

    private long caseId;
    private long portalId;

    /**
     * The view is linked as soon as it is stored; the task, runner and ids are assigned after that
     * call returns.
     */
    public CommentEditorPresenter(CommentFragment view, CommentSubmitTask commentTask, TaskRunner requestManager, long caseId, long portalId, long departmentId) {
        this.view = view;
        this.departmentId = departmentId;
        this.view.attachPresenter(this);
        this.submitTask = commentTask;
        this.requestManager = requestManager;
        this.caseId = caseId;
        this.portalId = portalId;
    }

    @Override
    public List getComments() {
        return comments;
    }

    @Override
    public Comment getEditingComment() {
        return editingComment;
    }

    @Override
    public long getDepartmentId() {
        return departmentId;
    }

    @Override
    public void addComment(Comment comment, long ticketId, String deptIds) {
        // The false flag marks this as an add (addAComment). editComment builds the same parameters with true.
        CommentSubmitTask.CommentParams params = new CommentSubmitTask.CommentParams(comment, ticketId, comment.getEntityId(), false, deptIds);
        requestManager.execute(submitTask, params,
                new BackgroundTask.TaskCallback<CommentSubmitTask.CommentResult>() {
                    @Override
                    public void onSuccess(CommentSubmitTask.CommentResult result) {
                        // Set on every successful submission, before the view is told.
                        AppUtils.setTicketAttributeChanged(true);
                        // An add only calls onCommentAdded, without the result. An edit passes the
                        // returned data to the view.
                        view.onCommentAdded();
                    }

                    @Override
                    public void onError(ErrorResult error) {
                        view.onCommentError(error);
                    }

                    // Progress updates are ignored; the view sees only the final outcome.
                    @Override
                    public void onProgress(int progress) {

                    }
                });
    }

    @Override
    public void setComments(List comments) {
        this.comments = comments;
    }

    @Override
    public long getCaseId() {
        return caseId;
    }

    @Override
    public long getPortalId() {
        return portalId;
    }

    @Override
    public void editComment(Comment comment, long ticketId, String deptIds) {
        // Same parameters as addComment but with the edit flag true. On success the view receives
        // the comment carried in the result rather than the one passed in.
        CommentSubmitTask.CommentParams params = new CommentSubmitTask.CommentParams(comment, ticketId, comment.getEntityId(), true, deptIds);
        requestManager.execute(submitTask, params,
                new BackgroundTask.TaskCallback<CommentSubmitTask.CommentResult>() {
                    @Override
                    public void onSuccess(CommentSubmitTask.CommentResult result) {
                        AppUtils.setTicketAttributeChanged(true);
                        view.onCommentUpdated(result.getComment());
                    }

                    @Override
                    public void onError(ErrorResult error) {
                        view.onCommentError(error);
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
    }


    @Override
    public void setEditingComment(Comment editingComment) {
        this.editingComment = editingComment;
    }

    @Override
    public void start() {
        // Nothing to load up front: the fragment asks for comments when it needs them.
    }

    /**
     * Casts the host to CommentFragment, so only that fragment type may be passed. The activity
     * calls this after restoring the presenter from the cache, so callbacks reach the new fragment
     * instance.
     */
    public void attachView(PresenterHost host) {
        this.view = (CommentFragment) host;
        this.view.attachPresenter(this);
    }

}
