/*
 * Local comment data source that makes no network calls. It holds the same state as the editor
 * presenter, but addComment hands the comment straight back to the fragment through
 * returnCommentResult instead of submitting it. The constructor and attachView both register this
 * presenter with the fragment.
 */
package com.zoho.support.module.comments;

import comment.model.Comment;

import java.util.List;

import app.provider.Presenter;
import app.provider.PresenterHost;

public class CommentPresenter implements Presenter, CommentDataSource {

    private long departmentId;
    private CommentFragment view;
    private List comments;
    private Comment editingComment;
    private long caseId, portalId;

    public CommentPresenter(CommentFragment view, long caseId, long portalId, long departmentId){
        this.view = view;
        this.departmentId = departmentId;
        this.view.attachPresenter(this);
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

    /**
     * Ticket id and department ids are not used; the fragment receives the comment unchanged.
     */
    @Override
    public void addComment(Comment comment, long ticketId, String departmentIds) {
        view.returnCommentResult(comment);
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
    public void editComment(Comment comment, long ticketId, String departmentIds) {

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
     * Rebinds to a new fragment instance, casting the host to CommentFragment, and registers this
     * presenter with it.
     */
    public void attachView(PresenterHost host) {
        this.view = (CommentFragment) host;
        this.view.attachPresenter(this);
    }

}
