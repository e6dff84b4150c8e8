/*
 * Uploads a file as a community attachment. The upload superclass step runs first, then the
 * filePart it holds goes out with params and context, and AttachmentUploadHandler2 gets this
 * request to report back.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.io.File;
import java.util.HashMap;

public final class NoOpExceptionHandler extends UploadAttachmentRequest {

	public final ZDPortalCallback.UploadAttachmentCallback uploadCallback;

	public NoOpExceptionHandler(CommunityRepository repository, HashMap params, ZDPortalCallback.UploadAttachmentCallback callback, File file, ZDPortalCallback.UploadAttachmentCallback uploadCallback) {
		super(repository, params, callback, file);
		this.uploadCallback = uploadCallback;
	}

	@Override
	public final void run() {
		super.run();
		// A set error stops the upload before any call.
		if (error != null)
			return;
		DeskBaseAPIRepository.networkInterface.uploadCommunityAttachment(filePart, params, context).enqueue(new AttachmentUploadHandler2(this));
	}
}
