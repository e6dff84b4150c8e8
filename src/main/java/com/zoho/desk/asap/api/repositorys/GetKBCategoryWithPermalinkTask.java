/*
 * Looks up a knowledge-base category by permalink once the base request step succeeds, sending
 * only params and context. KbCategoryResponseHandler gets this request to report the reply.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class GetKBCategoryWithPermalinkTask extends BaseApiRequest {

	public final ZDPortalCallback.KBCategoryCallback categoryCallback;

	public GetKBCategoryWithPermalinkTask(ArticleRepository repository, HashMap params, ZDPortalCallback callback, ZDPortalCallback.KBCategoryCallback categoryCallback) {
		super(repository, params, callback);
		this.categoryCallback = categoryCallback;
	}

	@Override
	public final void run() {
		super.run();
		// A set error from the base step stops the run before the call.
		if(error != null){
			return;
		}
		DeskBaseAPIRepository.networkInterface.getKBCategoryWithPermalink(params, context).enqueue(new KbCategoryResponseHandler(this));

	}
}
