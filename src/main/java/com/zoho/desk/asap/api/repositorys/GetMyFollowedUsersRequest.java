/*
 * Fetches the community users the current user follows once the base request step succeeds.
 * UsersHandler2 gets this request, which keeps usersCallback for the reply.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class GetMyFollowedUsersRequest extends BaseApiRequest {

	public final ZDPortalCallback.UsersCallback usersCallback;

	public GetMyFollowedUsersRequest(PortalRepository repository, HashMap params, ZDPortalCallback callback, ZDPortalCallback.UsersCallback usersCallback) {
		super(repository, params, callback);
		this.usersCallback = usersCallback;
	}

	@Override
	public final void run() {
		super.run();
		// A set error ends the run without a call.
		if(error != null){
			return;
		}
		DeskBaseAPIRepository.networkInterface.myFollowedCommunityUsers(params, context).enqueue(new UsersHandler2(this));
	}
}
