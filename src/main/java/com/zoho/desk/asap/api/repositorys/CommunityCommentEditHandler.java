/*
 * Relays the result of a community comment update to the owning task's editCallback. Success
 * passes the updated CommunityTopicComment on, and failure passes the exception.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityTopicComment;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class CommunityCommentEditHandler extends RetrofitResponseCallback {

	public final CommunityCommentUpdateTask owner;

	public CommunityCommentEditHandler(CommunityCommentUpdateTask communityCommentUpdateTask) {
		this.owner = communityCommentUpdateTask;
	}

	@Override
	public final void onSuccess(Object value) {
		// The success value must be a CommunityTopicComment; any other type throws
		// ClassCastException before the callback runs.
		CommunityTopicComment response = (CommunityTopicComment) value;
		owner.editCallback.onTopicCommentUpdated(response);
	}

	@Override
	public final void onRequestError(ZDPortalException exception) {
		owner.editCallback.onException(exception);
	}
}
