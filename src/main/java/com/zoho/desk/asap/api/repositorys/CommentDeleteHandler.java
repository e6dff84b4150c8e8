/*
 * Reports the outcome of a comment-delete call to the owning task's deleteCallback. Success calls
 * onCommentDeleted with no data, and an error goes to onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;

import okhttp3.ResponseBody;

import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class CommentDeleteHandler extends RetrofitResponseCallback {

	public final CommentDeleteTask owner;

	public CommentDeleteHandler(CommentDeleteTask commentDeleteTask) {
		this.owner = commentDeleteTask;
	}

	@Override
	public final void onSuccess(Object value) {
		// The body is cast but never read; success alone triggers the callback.
		ResponseBody response = (ResponseBody) value;
		owner.deleteCallback.onCommentDeleted();
	}

	@Override
	public final void onRequestError(ZDPortalException exception) {
		owner.deleteCallback.onException(exception);
	}
}
