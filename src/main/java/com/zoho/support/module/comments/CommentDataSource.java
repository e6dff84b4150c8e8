/*
 * Contract for a comment screen's state (comment list, comment being edited, case, portal and
 * department ids) and its add and edit operations.
 */
package com.zoho.support.module.comments;

import comment.model.Comment;

import java.util.List;

/**
 * Dataholder for maintaining the comments
 */
interface CommentDataSource {

    List getComments();

    Comment getEditingComment();

    long getDepartmentId();

    void addComment(Comment comment, long ticketId, String departmentIds);

    void setComments(List comments);

    long getCaseId();

    long getPortalId();

    void editComment(Comment comment, long ticketId, String departmentIds);

    void setEditingComment(Comment editingComment);
}
