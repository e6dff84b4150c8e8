/*
 * Sends a vote for one community topic once the base request step succeeds.
 * TopicVoteResponseHandler gets the reply with this request, which keeps the topic id and
 * voteCallback.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class TopicVoteHolder extends BaseApiRequest {

	public final String topicId;
	public final ZDPortalCallback.CommunityVoteTopicCallback voteCallback;

	public TopicVoteHolder(CommunityRepository repository, HashMap params, ZDPortalCallback callback, String topicId, ZDPortalCallback.CommunityVoteTopicCallback voteCallback) {
		super(repository, params, callback);
		this.topicId = topicId;
		this.voteCallback = voteCallback;
	}

	@Override
	public final void run() {
		super.run();
		// A set error skips the vote call.
		if(error != null)
			return;
		DeskBaseAPIRepository.networkInterface.voteTopic(topicId, params, context).enqueue(new TopicVoteResponseHandler(this));
	}
}
