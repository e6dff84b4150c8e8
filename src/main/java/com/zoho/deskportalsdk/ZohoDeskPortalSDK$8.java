/*
 * Handles the reply to a configuration request made for a user. A body is saved through
 * DeskFileHandler, and if the refresh-pending flag is then set, setVisitorInfo copies the user's
 * details to live chat. An empty body only records the error body, and a failure clears local
 * repository data. The user, repository and sdk fields must be filled before the call is enqueued.
 */
package com.zoho.deskportalsdk;

import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.network.DeskConfigResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskUser;
import com.zoho.deskportalsdk.android.util.DeskUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ZohoDeskPortalSDK$8 implements Callback<DeskConfigResponse>{
	DeskUser user;
	DeskBaseRepository repository;
	ZohoDeskPortalSDK sdk;

	@Override
	public void onResponse(Call<DeskConfigResponse> call, Response<DeskConfigResponse> response)
	{
		if(response.body() != null) {
			DeskFileHandler fileHandler = DeskFileHandler.getInstance(sdk.application.getApplicationContext());
			fileHandler.updateConfig(response.body());
			if (!fileHandler.isRefreshPending())
			{
				DeskUtil.logIfEnabled("Live chat is not configured for your app.");
			}
			else
			{
				sdk.setVisitorInfo(user);
			}
		}
		else
		{
			repository.logErrorResponse(response.errorBody());
		}
	}

	@Override
	public void onFailure(Call<DeskConfigResponse> call, Throwable t)
	{
		repository.clearLocalData();
		DeskUtil.logIfEnabled(t.getMessage());
	}
}
