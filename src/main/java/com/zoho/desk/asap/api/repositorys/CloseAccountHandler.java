/*
 * Sends a follow or unfollow call for one community topic after the base request step has run.
 * FollowHandler gets this request as its owner and reports the response.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;

public final class CloseAccountHandler extends BaseApiRequest {

	public final boolean isFollow;
	public final String topicId;
	public final ZDPortalCallback.CommunityFollowCallback followCallback;

	public CloseAccountHandler(CommunityRepository repository, HashMap params, ZDPortalCallback callback, boolean isFollow, String topicId, ZDPortalCallback.CommunityFollowCallback followCallback) {
		super(repository, params, callback);
		this.isFollow = isFollow;
		this.topicId = topicId;
		this.followCallback = followCallback;
	}

	@Override
	public final void run() {
		super.run();
		// A set error means the base step failed, so no network call is made.
		if (error != null)
			return;
		Call<ResponseBody> call;
		// A false isFollow picks unFollowTopic and a true one picks followTopic; both send the
		// same topic id, params and context.
		if (!isFollow) {
			call = DeskBaseAPIRepository.networkInterface.unFollowTopic(topicId, params, context);
		} else call = DeskBaseAPIRepository.networkInterface.followTopic(topicId, params, context);

		call.enqueue(new FollowHandler(this));
	}
}
