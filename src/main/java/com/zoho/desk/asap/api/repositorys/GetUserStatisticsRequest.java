/*
 * Fetches statistics for one user id once the base request step succeeds.
 * UserStatisticsResponseHandler gets the reply with this request, which keeps the id and
 * statisticsCallback.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class GetUserStatisticsRequest extends BaseApiRequest {

	public final String userId;
	public final ZDPortalCallback.UserStatisticsCallback statisticsCallback;

	public GetUserStatisticsRequest(PortalRepository repository, HashMap params, ZDPortalCallback callback, String userId, ZDPortalCallback.UserStatisticsCallback statisticsCallback) {
		super(repository, params, callback);
		this.userId = userId;
		this.statisticsCallback = statisticsCallback;
	}

	@Override
	public final void run() {
		super.run();
		// A set error from the base step skips the call, so the user id is never sent.
		if(error != null){
			return;
		}
		DeskBaseAPIRepository.networkInterface.getUserStatistics(userId, params, context).enqueue(new UserStatisticsResponseHandler(this));
	}
}
