/*
 * Handles the reply to a portal configuration request, then passes the stored context, extras and
 * flags to the live chat notification handler. A response with a body is saved through
 * DeskFileHandler, and live chat handling runs only if the refresh-pending flag is set after that
 * update. An empty body logs and records the error body, and a failure clears local repository
 * data. The five fields are never assigned here, so they must be filled before the call is
 * enqueued.
 */
package com.zoho.deskportalsdk;

import android.content.Context;

import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.network.DeskConfigResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskUtil;
import com.zoho.livechat.android.ZohoLiveChat;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ZohoDeskPortalSDK$5 implements Callback<DeskConfigResponse> {
	Context context;
	Map extras;
	int flags;
	DeskBaseRepository repository;
	ZohoDeskPortalSDK sdk;

	@Override
	public void onResponse(Call<DeskConfigResponse> call, Response<DeskConfigResponse> response)
	{
		if(response.body()!=null)
		{
			DeskFileHandler fileHandler = DeskFileHandler.getInstance(sdk.application.getApplicationContext());
			fileHandler.updateConfig(response.body());
			if(fileHandler.isRefreshPending())
			{
				ZohoLiveChat.Notification.handle(context,extras,flags);
			}
			else
			{
				DeskUtil.logIfEnabled("Could not init live chat");
			}
		}
		else
		{
			DeskUtil.logIfEnabled("Could not init Desk");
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
