/*
 * Fetches the comment trend for one community topic once the base request step succeeds.
 * CommunityTrendsHandler receives this request, which keeps the topic id and trendCallback.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class CustomerListViewModel extends BaseApiRequest {

	public final String topicId;
	public final ZDPortalCallback.TopicCommentTrendCallback trendCallback;

	public CustomerListViewModel(CommunityRepository repository, HashMap params, ZDPortalCallback callback, String topicId, ZDPortalCallback.TopicCommentTrendCallback trendCallback) {
		super(repository, params, callback);
		this.topicId = topicId;
		this.trendCallback = trendCallback;
	}

	@Override
	public final void run() {
		super.run();
		// When the base step has set an error, no call is made and nothing is enqueued.
		if(error != null){
			return;
		}
		DeskBaseAPIRepository.networkInterface.getTopicCommentTrend(topicId, params, context).enqueue(new CommunityTrendsHandler(this));
	}
}
