/*
 * Serves as the single entry point of the help desk SDK. getInstance builds one shared object over
 * the application, initialize stores the region and creates the API repository and live chat
 * setup, and initAccounts and setUser attach an authenticated user through IAMClientSDK. Each
 * screen request follows one pattern: check the stored portal configuration and SDK switches and
 * launch the screen if allowed; otherwise log why, resolve the configuration once through the
 * matching after-init helper, and retry with refresh disabled. Shared state lives in
 * DeskFileHandler (config, sign-in and push flags), the database, and the static instance, user
 * token and region. initialize must run first, because setUser checks deskImpl and the after-init
 * helpers dereference apiRepository.
 */
package com.zoho.deskportalsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.zoho.accounts.clientframework.IAMClientSDK;
import com.zoho.accounts.clientframework.IAMTokenCallback;
import com.zoho.accounts.externalportal.IAMErrorCodes;
import com.zoho.accounts.externalportal.IAMToken;
import com.zoho.commons.ChatComponent;
import com.zoho.deskportalsdk.android.activity.DeskMainActivity;
import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.localdata.DeskPortalSDKDatabase;
import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.network.DeskCallback;
import com.zoho.deskportalsdk.android.network.DeskConfigResponse;
import com.zoho.deskportalsdk.android.network.DeskProfileResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;
import com.zoho.deskportalsdk.android.repository.DeskAPIProviderRepository;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskInitCallback;
import com.zoho.deskportalsdk.android.util.DeskUser;
import com.zoho.deskportalsdk.android.util.DeskUtil;
import com.zoho.deskportalsdk.android.util.NotificationUtil;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.salesiqembed.ZohoSalesIQ;

import java.io.IOException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/***************
 * Zoho Desk Portal SDK
 * <p>
 * This is the entry point to the Desk Android sdk
 * <p>
 * You have to invoke getInstance() method to get the singleton instance
 * for this class. Next, you need to call the initialize() method.
 * Once the sdk is initialised, you can open the SDK screens from any of
 * your app screens where you want to show the sdk
 * <p>
 * To set authenticated user, need to call setUser() with the user token. And to remove the user call removeUser() method.
 * <p>
 * If you want to set the sdk theme which will applied across the sdk, call setDeskSetting() with the appropriate style resource
 * ID.
 ****************/
public class ZohoDeskPortalSDK
{
	
	/**
	 * Singleton created lazily by getInstance; getServerUrl returns null while it is unset.
	 */
	private static ZohoDeskPortalSDK instance;
	private IAMClientSDK accountsClient;
	Application application;
	private ZohoDeskImpl deskImpl;
	/**
	 * Last token passed to setUser; fetchUserWithCallback reuses it for a remote fetch, and
	 * clearSession resets it to null.
	 */
	private static String userToken;
	/**
	 * Accounts app key stored by initAccounts; setUser treats a non-empty value as authentication
	 * being set up, and clearSession nulls it.
	 */
	private String accountsKey;
	private DeskFileHandler fileHandler;
	private DeskPortalSDKDatabase database;
	private DeskAPIProviderRepository apiRepository;
	private DeskCallback.DeskAddTicketCallback addTicketCallback;
	private DeskCallback.DeskEventsCallback eventsCallback;
	/**
	 * Static so getServerUrl can read it without an instance; US until initialize overwrites it,
	 * and it picks the server URL, accounts URL and live chat key suffix.
	 */
	private static DataCenter dataCenter = DataCenter.US;
	
	private ZohoDeskPortalSDK(Application application)
	{
		this.application = application;
		accountsClient = IAMClientSDK.getInstance(application.getApplicationContext());
		fileHandler = DeskFileHandler.getInstance(application.getApplicationContext());
		database = DeskPortalSDKDatabase.getInstance(application.getApplicationContext());
		System.setProperty("salesiqpackageres", "com.zoho.deskportalsdk");
	}
	
	/**
	 * A String from resolveAppConfig means the configuration is already available, so the article
	 * opens at once. A Call is enqueued and the article opens in onSuccess. Both paths pass
	 * disableRefresh true, so a second failed check only logs instead of coming back here. Any
	 * other result does nothing.
	 */
	private void openArticleAfterInit(final Activity activity, final long articleId, final String permalink)
	{
		Object o=apiRepository.resolveAppConfig();
		if(o instanceof String)
		{
			openArticle(activity, articleId, permalink, true);
		}
		else if(o instanceof Call)
		{
			((Call) o).enqueue(new DeskInitCallback(application.getApplicationContext()){
				@Override
				public void onSuccess()
				{
					super.onSuccess();
					openArticle(activity, articleId, permalink, true);
				}
			});
		}
	}
	
	/**
	 * Same resolve-then-retry flow as openArticleAfterInit, for a category id.
	 */
	private void openCategoryAfterInit(final Activity activity, final long topicId){
		Object o=apiRepository.resolveAppConfig();
		if(o instanceof String)
		{
			openCategory(activity, topicId, true);
		}
		else if(o instanceof Call)
		{
			((Call) o).enqueue(new DeskInitCallback(application.getApplicationContext()){
				@Override
				public void onSuccess()
				{
					super.onSuccess();
					openCategory(activity, topicId, true);
				}
			});
		}
	}
	
	private void openCommunityAfterInit(final Activity activity){
		Object o=apiRepository.resolveAppConfig();
		if(o instanceof String)
		{
			openCommunity(activity, true);
		}
		else if(o instanceof Call)
		{
			((Call) o).enqueue(new DeskInitCallback(application.getApplicationContext()){
				@Override
				public void onSuccess()
				{
					super.onSuccess();
					openCommunity(activity, true);
				}
			});
		}
	}
	
	private void openHelpCenterAfterInit(final Activity activity)
	{
		Object o=apiRepository.resolveAppConfig();
		if(o instanceof String)
		{
			openHelpCenter(activity, true);
		}
		else if(o instanceof Call)
		{
			((Call) o).enqueue(new DeskInitCallback(application.getApplicationContext()){
				@Override
				public void onSuccess()
				{
					super.onSuccess();
					openHelpCenter(activity, true);
				}
			});
		}
	}
	
	private void openTopicAfterInit(final Activity activity,final long topicId)
	{
		Object o=apiRepository.resolveAppConfig();
		if(o instanceof String)
		{
			openTopic(activity, topicId, true);
		}
		else if(o instanceof Call)
		{
			((Call) o).enqueue(new DeskInitCallback(application.getApplicationContext()){
				@Override
				public void onSuccess()
				{
					super.onSuccess();
					openTopic(activity, topicId, true);
				}
			});
		}
	}
	
	private void openSearchAfterInit(final Activity activity,final String permalink)
	{
		Object o=apiRepository.resolveAppConfig();
		if(o instanceof String)
		{
			openSearch(activity, permalink, true);
		}
		else if(o instanceof Call)
		{
			((Call) o).enqueue(new DeskInitCallback(application.getApplicationContext()){
				@Override
				public void onSuccess()
				{
					super.onSuccess();
					openSearch(activity, permalink, true);
				}
			});
		}
	}
	
	private void openMyTicketsAfterInit(final Activity activity)
	{
		Object o=apiRepository.resolveAppConfig();
		if(o instanceof String)
		{
			openMyTickets(activity, true);
		}
		else if(o instanceof Call)
		{
			((Call) o).enqueue(new DeskInitCallback(application.getApplicationContext()){
				@Override
				public void onSuccess()
				{
					super.onSuccess();
					openMyTickets(activity, true);
				}
			});
		}
	}
	
	/**
	 * Live chat version of the after-init helpers. When the config is already resolved it only
	 * shows chat, in sleep mode so no further refresh starts, unless disableOpenLiveChat is set.
	 * After a network resolve it also has the repository fetch departments.
	 */
	private void refreshAfterInit(final boolean disableOpenLiveChat)
	{
		Object o = apiRepository.resolveAppConfig();
		if(o instanceof String)
		{
			if(!disableOpenLiveChat)
			{
				openLiveChat(true);
			}
		}
		else if(o instanceof Call)
		{
			((Call) o).enqueue(new DeskInitCallback(application.getApplicationContext())
			{
				@Override
				public void onSuccess()
				{
					super.onSuccess();
					if(!disableOpenLiveChat)
					{
						openLiveChat(true);
					}
					DeskBaseRepository.getInstance(application).getDepartments();
				}
			});
		}
	}
	
	/**
	 * Copies each non-empty user field to the live chat visitor; an empty email, name or phone is
	 * logged and not sent, while the other fields are still set.
	 */
	final void setVisitorInfo(DeskUser user)
	{
		if(!TextUtils.isEmpty(user.getEmail()))
		{
			ZohoSalesIQ.Visitor.setEmail(user.getEmail());
		}
		else
		{
			DeskUtil.logIfEnabled("Could not set the email address of the user email id is empty.");
		}
		if(!TextUtils.isEmpty(user.getName()))
		{
			ZohoSalesIQ.Visitor.setName(user.getName());
		}
		else
		{
			DeskUtil.logIfEnabled("Could not set the Name of the user. User name is empty.");
		}
		if(!TextUtils.isEmpty(user.getPhone()))
		{
			ZohoSalesIQ.Visitor.setContactNumber(user.getPhone());
		}
		else
		{
			DeskUtil.logIfEnabled("Could not set the Phone.No of the user. Phone no is empty.");
		}
	}
	
	/**
	 * Loads every department stored in the local database into DeskUtil's live chat department
	 * list; initLiveChat calls it last.
	 */
	private void refreshSettings()
	{
		DeskUtil.getInstance(application).setLiveChatDepartments(database.getDepartmentDAO().getAll());
	}
	
	/**
	 * Signs in the new token. If no one is signed in, by the local flag or by the accounts client,
	 * it fetches directly; otherwise it removes the current user first. removeUser runs
	 * clearSession, which nulls accountsKey, so the key is captured here and restored before
	 * setUser runs again; without that, setUser would report that authentication is not set up.
	 * The retry happens whether removal succeeds or fails.
	 */
	private void setUserAfterRemoval(final String token, final DeskCallback.DeskSetUserCallback callback)
	{
		userToken = token;
		final String key = accountsKey;
		if(accountsClient == null || !fileHandler.isUserSignedIn() || !accountsClient.isUserSignedIn())
		{
			fetchUser(token, callback);
		}
		else
		{
			removeUser(new DeskCallback.DeskRemoveUserCallback()
			{
				@Override
				public void onUserRemoved()
				{
					accountsKey = key;
					setUser(token, callback);
				}
				
				@Override
				public void onError(DeskCallback.DeskException ex)
				{
					accountsKey = key;
					setUser(token, callback);
				}
				
			});
		}
	}
	
	/**
	 * Exchanges the token for an accounts token. On success it marks content ready, sets the local
	 * signed-in flag and hands the caller's callback to apiRepository.setUser, which reports the
	 * final result. On failure the callback gets the accounts error description.
	 */
	private void fetchUser(final String token, final DeskCallback.DeskSetUserCallback callback)
	{
		accountsClient.getRemoteToken(token, new IAMTokenCallback()
				{
					@Override
					public void onTokenFetchInitiated()
					{
						DeskUtil.logIfEnabled("User fetch init");
					}
					
					@Override
					public void onTokenFetchComplete(IAMToken authToken)
					{
						DeskUtil.logIfEnabled("User fetch completed");
						DeskUtil.getInstance(application.getApplicationContext()).setContentReady(true);
						fileHandler.setUserSignedIn(true);
						apiRepository.setUser(callback);
						// Registers a saved push token only if it is non-empty, not yet registered
						// and allowed by the portal.
						if(!TextUtils.isEmpty(fileHandler.getFcmToken()) && !fileHandler.isPushRegistered() && fileHandler.isPushAllowed())
						{
							registerPushToken(fileHandler.getFcmToken());
						}
						
					}
					
					@Override
					public void onTokenFetchFailed(IAMErrorCodes error)
					{
						DeskUtil.logIfEnabled("User fetch failed " + error.getDescription());
						callback.onError(new DeskCallback.DeskException(error.getDescription()));
					}
				}
		);
	}
	
	/**
	 * Shows chat only when live chat was initialised (the refresh-pending flag) and DeskUtil
	 * reports business hours. When sleepMode is false it also re-resolves the config, passing true
	 * when chat was just shown so it is not shown twice. Sleep mode, used after a refresh, ends
	 * that chain.
	 */
	private void openLiveChat(boolean sleepMode)
	{
		if(fileHandler.isRefreshPending() && DeskUtil.getInstance(application).isWithinBusinessHours())
		{
			ZohoLiveChat.Chat.show();
		}
		else
		{
			DeskUtil.logIfEnabled("Live chat is disabled in your portal ");
		}
		if(!sleepMode)
		{
			refreshAfterInit(fileHandler.isRefreshPending() && DeskUtil.getInstance(application).isWithinBusinessHours());
		}
	}
	
	/**
	 * Launches screen 1 when community is on in the SDK settings, forums are visible in the
	 * portal, and the help centre is public or a user is signed in.
	 */
	private void openCommunity(Activity activity,boolean disableRefresh)
	{
		if(DeskUtil.getInstance(application).isShowCommunity() && fileHandler.isForumVisible() && (fileHandler.isHelpcenterPublic() || fileHandler.isUserSignedIn()))
		{
			DeskUtil.launchScreen(activity, 1, null);
		}
		else
		{
			// An SDK switch that is off returns without a retry; only the portal-visibility and
			// sign-in cases fall through to the single refreshed retry.
			if(!DeskUtil.getInstance(application).isShowCommunity())
			{
				DeskUtil.logIfEnabled("Community is disabled in configurations");
				return;
			}
			if(!fileHandler.isForumVisible())
				DeskUtil.logIfEnabled("Community is disabled for your portal");
			else
				DeskUtil.logIfEnabled("Help center is private. User is not set to SDK");
			if(!disableRefresh)
			{
				openCommunityAfterInit(activity);
			}
		}
	}
	
	/**
	 * Launches screen 0. The same knowledge base checks guard openTopic, openSearch, openArticle
	 * and openCategory: KB on in settings, KB visible in the portal, and a public help centre or a
	 * signed-in user.
	 */
	private void openHelpCenter(Activity activity,boolean disableRefresh)
	{
		if(DeskUtil.getInstance(application).isShowKB() && fileHandler.isKbVisible() && (fileHandler.isHelpcenterPublic() || fileHandler.isUserSignedIn()))
		{
			DeskUtil.launchScreen(activity, 0, null);
		}
		else
		{
			if(!DeskUtil.getInstance(application).isShowKB())
			{
				DeskUtil.logIfEnabled("Help center is disabled in configurations");
				return;
			}
			if(!fileHandler.isKbVisible())
				DeskUtil.logIfEnabled("KB is disabled for your portal");
			else
				DeskUtil.logIfEnabled("Help center is private. User is not set to SDK");
			if(!disableRefresh)
			{
				openHelpCenterAfterInit(activity);
			}
		}
	}
	
	/**
	 * Passes -1 in the article slot and an empty permalink; openArticle does the reverse and
	 * passes -1 in the topic slot.
	 */
	private void openTopic(Activity activity, long topicId, boolean disableRefresh)
	{
		if(DeskUtil.getInstance(application).isShowKB() && fileHandler.isKbVisible() && (fileHandler.isHelpcenterPublic() || fileHandler.isUserSignedIn()))
		{
			DeskUtil.openHelpCenterArticleOrCategory(activity, -1, topicId, "");
		}
		else
		{
			if(!DeskUtil.getInstance(application).isShowKB())
			{
				DeskUtil.logIfEnabled("Help center is disabled in configurations");
				return;
			}
			if(!fileHandler.isKbVisible())
				DeskUtil.logIfEnabled("KB is disabled for your portal");
			else
				DeskUtil.logIfEnabled("Help center is private. User is not set to SDK");
			if(!disableRefresh)
			{
				openTopicAfterInit(activity,topicId);
			}
		}
	}
	/**
	 * Under the knowledge base checks, opens the article that the permalink identifies.
	 */
	private void openSearch(Activity activity,String permalink,boolean disableRefresh)
	{
		if(DeskUtil.getInstance(application).isShowKB() && fileHandler.isKbVisible() && (fileHandler.isHelpcenterPublic() || fileHandler.isUserSignedIn()))
		{
			DeskUtil.openHelpCenterArticleByPermalink(activity,permalink);
		}
		else
		{
			if(!DeskUtil.getInstance(application).isShowKB())
			{
				DeskUtil.logIfEnabled("Help center is disabled in configurations");
				return;
			}
			if(!fileHandler.isKbVisible())
				DeskUtil.logIfEnabled("KB is disabled for your portal");
			else
				DeskUtil.logIfEnabled("Help center is private. User is not set to SDK");
			if(!disableRefresh)
			{
				openSearchAfterInit(activity,permalink);
			}
		}
	}
	
	private void openArticle(Activity activity, long articleId, String permalink, boolean disableRefresh)
	{
		if(DeskUtil.getInstance(application).isShowKB() && fileHandler.isKbVisible() && (fileHandler.isHelpcenterPublic() || fileHandler.isUserSignedIn()))
		{
			DeskUtil.openHelpCenterArticleOrCategory(activity, articleId, -1, permalink);
		}
		else
		{
			if(!DeskUtil.getInstance(application).isShowKB())
			{
				DeskUtil.logIfEnabled("Help center is disabled in configurations");
				return;
			}
			if(!fileHandler.isKbVisible())
				DeskUtil.logIfEnabled("KB is disabled for your portal");
			else
				DeskUtil.logIfEnabled("Help center is private. User is not set to SDK");
			if(!disableRefresh)
			{
				openArticleAfterInit(activity,articleId,permalink);
			}
		}
	}
	
	/**
	 * Launches screen 3 only for a signed-in user with My Tickets on. Unlike the knowledge base
	 * paths, a switch that is off still goes on to the refreshed retry when disableRefresh is
	 * false.
	 */
	private void openMyTickets(Activity activity, boolean disableRefresh)
	{
		if(DeskUtil.getInstance(application).isShowMyTickets() && isUserSet())
		{
			DeskUtil.launchScreen(activity, 3, null);
		}
		else
		{
			if(!DeskUtil.getInstance(application).isShowMyTickets())
				DeskUtil.logIfEnabled("My tickets is disabled in configurations");
			else
				DeskUtil.logIfEnabled("User is not set, yet");
			if(!disableRefresh)
			{
				openMyTicketsAfterInit(activity);
			}
		}
	}
	
	/**
	 * Under the knowledge base checks, the id is opened through DeskUtil.openCommunityTopic.
	 */
	private void openCategory(Activity activity, long categoryID, boolean disableRefresh)
	{
		if(DeskUtil.getInstance(application).isShowKB() && fileHandler.isKbVisible() && (fileHandler.isHelpcenterPublic() || fileHandler.isUserSignedIn()))
		{
			DeskUtil.openCommunityTopic(activity,categoryID);
		}
		else
		{
			if(!DeskUtil.getInstance(application).isShowKB())
			{
				DeskUtil.logIfEnabled("Help center is disabled in configurations");
				return;
			}
			if(!fileHandler.isKbVisible())
				DeskUtil.logIfEnabled("KB is disabled for your portal");
			else
				DeskUtil.logIfEnabled("Help center is private. User is not set to SDK");
			if(!disableRefresh)
			{
				openCategoryAfterInit(activity,categoryID);
			}
		}
	}
	
	/**
	 * Clears live chat data only if live chat was initialised, as shown by the refresh-pending
	 * flag.
	 */
	private void clearLiveChat()
	{
		if(fileHandler.isRefreshPending())
			ZohoSalesIQ.clearData(application.getApplicationContext());
	}
	
	/**
	 * If push is registered, it first sends the stored FCM token and install id, with false, to
	 * updateUserPreference and runs the task when that completes; otherwise it runs the task at
	 * once. removeUser relies on this so the update goes out before clearSession runs
	 * fileHandler.clearAll.
	 */
	private void runAfterSync(final Runnable runnable)
	{
		final DeskBaseRepository repository = DeskBaseRepository.getInstance(application.getApplicationContext());
		if(fileHandler.isPushRegistered())
		{
			repository.updateUserPreference(fileHandler.getFcmToken(), fileHandler.getInsId(), false, new Runnable()
			{
				@Override
				public void run()
				{
					runnable.run();
				}
			});
		}
		else
		{
			runnable.run();
		}
	}
	
	/**
	 * Region picked at initialize; the constructor ignores its code string, so only the constant
	 * itself is read by getServerUrl, initAccounts and initLiveChat.
	 */
	public enum DataCenter
	{
		US("us"),
		EU("eu"),
		CN("cn"),
		IN("in"),
		SKY_PRD("skyPrd"),
		SKY_STAGE("skyStage");
		
		DataCenter(String countryCode)
		{
		}
	}
	
	/**
	 * Returns null before getInstance. A non-null desk_domain system property overrides the
	 * region; otherwise the URL comes from the region's string resource, and US takes the default
	 * branch.
	 */
	public static String getServerUrl()
	{
		if(instance == null)
		{
			return null;
		}
		if(System.getProperty("desk_domain", null) != null)
		{
			return System.getProperty("desk_domain");
		}
		switch(dataCenter)
		{
			case EU:
				return instance.application.getString(R.string.dek_server_url_eu);
			case CN:
				return instance.application.getString(R.string.dek_server_url_cn);
			case IN:
				return instance.application.getString(R.string.dek_server_url_in);
			case SKY_STAGE:
				return instance.application.getString(R.string.dek_server_url_skydesk_stage);
			case SKY_PRD:
				return instance.application.getString(R.string.dek_server_url_skydesk_prd);
			default:
				return instance.application.getString(R.string.dek_server_url_us);
		}
	}
	
	/**
	 * Builds the singleton on the first call only and deletes the DeskData.db database at that
	 * point; later calls ignore the argument and return the same object.
	 */
	public static ZohoDeskPortalSDK getInstance(Application application)
	{
		if(instance == null)
		{
			instance = new ZohoDeskPortalSDK(application);
			application.getApplicationContext().deleteDatabase("DeskData.db");
		}
		return instance;
	}
	
	public boolean isUserSet()
	{
		return fileHandler.isUserSignedIn();
	}
	
	/**
	 * Needs a signed-in accounts client, else it reports an error at once. Otherwise, after the
	 * push preference sync, it clears the session and cancels all notifications before revoking.
	 * Local data is therefore gone even when the revoke fails and onError is called.
	 */
	public void removeUser(final DeskCallback.DeskRemoveUserCallback callback)
	{
		if(accountsClient != null && accountsClient.isUserSignedIn())
		{
			runAfterSync(new Runnable()
			{
				@Override
				public void run()
				{
					clearSession();
					NotificationUtil.getInstance(application.getApplicationContext()).cancelAll();
					accountsClient.revoke(new IAMClientSDK.OnLogoutListener()
					{
						@Override
						public void onLogoutSuccess()
						{
							accountsClient.flush();
							DeskUtil.logIfEnabled("User removed");
							callback.onUserRemoved();
						}
						
						@Override
						public void onLogoutFailed()
						{
							DeskUtil.logIfEnabled("User remove failed");
							DeskCallback.DeskException exception = new DeskCallback.DeskException("User remove failed");
							callback.onError(exception);
						}
					});
				}
			});
		}
		else
		{
			callback.onError(new DeskCallback.DeskException("User not signed in, yet"));
		}
	}
	
	/**
	 * Revokes the accounts sign-in without clearing local data or calling back; results are only
	 * logged.
	 */
	public void removeUserQuietly()
	{
		if(instance != null && instance.accountsClient != null && instance.accountsClient.isUserSignedIn())
		{
			instance.accountsClient.revoke(new IAMClientSDK.OnLogoutListener()
			{
				@Override
				public void onLogoutSuccess()
				{
					DeskUtil.logIfEnabled("User removed");
				}
				
				@Override
				public void onLogoutFailed()
				{
					DeskUtil.logIfEnabled("User remove failed");
				}
			});
		}
	}
	
	/**
	 * Unlike setVisitorInfo, sends all three profile fields without empty checks, only when live
	 * chat is initialised and the response is non-null.
	 */
	public void updateVisitorFromProfile(DeskProfileResponse response)
	{
		if(fileHandler.isRefreshPending() && response != null)
		{
			ZohoSalesIQ.Visitor.setName(response.getName());
			ZohoSalesIQ.Visitor.setContactNumber(response.getPhone());
			ZohoSalesIQ.Visitor.setEmail(response.getEmail());
		}
	}
	
	public void setDeskSetting(int deskSetting)
	{
		DeskUtil.getInstance(application).setThemeResId(deskSetting);
	}
	
	/**
	 * Checks in order that initialize has run (deskImpl set) and that the token is non-empty. It
	 * continues when accountsKey is set or no desk version is stored; otherwise authentication
	 * counts as not set up. With no key yet it needs a network, fetches and saves the app config,
	 * and then checks accountsKey again before signing in.
	 */
	public void setUser(final String authToken, final DeskCallback.DeskSetUserCallback callback)
	{
		if(deskImpl == null)
		{
			DeskUtil.logIfEnabled("Desk is not yet initiated");
			callback.onError(new DeskCallback.DeskException("Desk is not yet initiated"));
		}
		else if(TextUtils.isEmpty(authToken))
		{
			DeskUtil.logIfEnabled("User token cannot be empty");
			callback.onError(new DeskCallback.DeskException("User token cannot be empty"));
		}
		else if(TextUtils.isEmpty(DeskFileHandler.getDeskVersion()) || !TextUtils.isEmpty(instance.accountsKey))
		{
			if(TextUtils.isEmpty(instance.accountsKey))
			{
				DeskUtil.logIfEnabled("Initiating Accounts");
				if(!DeskUtil.isNetworkAvailable(application.getApplicationContext()))
				{
					callback.onError(new DeskCallback.DeskException("No Internet connection"));
					return;
				}
				final DeskBaseRepository repository= DeskBaseRepository.getInstance(application.getApplicationContext());
				Object o=repository.resolveAppConfig();
				if(o instanceof Call){
					((Call) o).enqueue(new Callback<DeskConfigResponse>()
					{
						@Override
						public void onResponse(Call<DeskConfigResponse> call, Response<DeskConfigResponse> response)
						{
							if(response.body()!=null)
							{
								DeskFileHandler fileHandler = DeskFileHandler.getInstance(application.getApplicationContext());
								fileHandler.updateConfig(response.body());
								if(TextUtils.isEmpty(accountsKey))
								{
									DeskUtil.logIfEnabled("Accounts key is not valid. Authentication is not setup for this app.");
									callback.onError(new DeskCallback.DeskException("Accounts key is not valid. Authentication is not setup for this app."));
								}
								else
									setUserAfterRemoval(authToken,callback);
							}
							else
							{
								repository.logErrorResponse(response.errorBody());
								DeskCallback.DeskException exception = new DeskCallback.DeskException("Server Error");
								// Readable error body text replaces the generic Server Error
								// message; a read failure keeps the generic one.
								if(response.errorBody()!=null)
								{
									try
									{
										exception.setMessage(response.errorBody().string());
									}
									catch (IOException e)
									{
									}
								}
								callback.onError(exception);
							}
						}
						
						@Override
						public void onFailure(Call<DeskConfigResponse> call, Throwable t)
						{
							repository.clearLocalData();
							DeskUtil.logIfEnabled(t.getMessage());
							callback.onError(new DeskCallback.DeskException(t.getMessage()));
						}
					});
				}
			}
			else
			{
				// Key already known, so it goes straight to sign-in and replaces any current user.
				setUserAfterRemoval(authToken,callback);
			}
		}
		else
		{
			DeskUtil.logIfEnabled("Accounts key is not valid. Authentication is not setup for this app.");
			callback.onError(new DeskCallback.DeskException("Accounts key is not valid. Authentication is not setup for this app."));
		}
	}
	
	public void openMainScreen(Activity activity)
	{
		Intent intent = new Intent(activity, DeskMainActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * Needs apiRepository from initialize. Once the first config fetch is done it shows chat and
	 * re-resolves the config; before that it resolves first and shows chat afterwards.
	 */
	public void initLiveChatIfReady()
	{
		if(apiRepository == null)
		{
			DeskUtil.logIfEnabled("Zoho Desk init is not done, yet!");
			return;
		}
		if(fileHandler.isInitFetchDone())
			openLiveChat(false);
		else
			refreshAfterInit(false);
	}
	
	/**
	 * With an accounts key and a local sign-in, it returns the cached accounts token; otherwise it
	 * exchanges the saved userToken remotely, and that token is null after clearSession.
	 */
	public void fetchUserWithCallback(IAMTokenCallback callback)
	{
		if(instance != null)
		{
			if(!TextUtils.isEmpty(accountsKey) && fileHandler.isUserSignedIn())
				instance.accountsClient.getToken(callback);
			else
				instance.accountsClient.getRemoteToken(userToken, callback);
		}
	}
	
	/**
	 * Forwards to the registered add-ticket callback, if there is one: a response means success,
	 * and otherwise an error is built from errorModel's code and message. If both are null,
	 * nothing is reported.
	 */
	public void onTicketAdded(DeskTicketResponse ticketResponse, DeskErrorModel errorModel)
	{
		if(addTicketCallback == null)
		{
			return;
		}
		if(ticketResponse != null)
		{
			addTicketCallback.onTicketAdded(ticketResponse);
		}
		else
		{
			DeskCallback.DeskException exception=new DeskCallback.DeskException("Exception");
			if(errorModel != null)
			{
				exception = new DeskCallback.DeskException(errorModel.getErrorCode(), errorModel.getErrorMessage());
				addTicketCallback.onError(exception);
			}
		}
	}
	
	/**
	 * Does nothing when no events callback is registered.
	 */
	public void dispatchEvent(ZDeskEvents.ScreenName screenName, ZDeskEvents.Event event, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent, ZDeskEvents.ActionName actionName, String entityID, String meta)
	{
		if(eventsCallback != null)
		{
			eventsCallback.onEvent(screenName, event, sourceOfTheEvent, actionName, entityID, meta);
		}
	}
	
	/**
	 * clearLiveChat runs first because it reads the refresh-pending flag in fileHandler, before
	 * fileHandler's clear calls.
	 */
	public void clearSession()
	{
		clearLiveChat();
		database.clearAll();
		fileHandler.clearCache();
		fileHandler.clearAll();
		accountsKey = null;
		userToken = null;
	}
	
	public void setSyncEnabled(boolean isEnabled)
	{
		DeskUtil.getInstance(application).setCustomSettingsEnabled(isEnabled);
	}
	
	/**
	 * Enables chat push only if live chat is initialised, and stores the token in every case so a
	 * later sign-in in fetchUser can register it. Server registration happens only for a signed-in
	 * user when the portal allows push and the token is not registered yet.
	 */
	public void registerPushToken(String token)
	{
		if(fileHandler.isRefreshPending())
			ZohoLiveChat.Notification.enablePush(token, false);
		else
			DeskUtil.logIfEnabled("Live chat is not initiated");
		
		fileHandler.setFcmToken(token);
		if(isUserSet() && fileHandler.isPushAllowed() && !fileHandler.isPushRegistered())
		{
			DeskBaseRepository.getInstance(application.getApplicationContext()).refreshSession(token);
		}
		else if(!fileHandler.isPushAllowed())
		{
			DeskUtil.logIfEnabled("Push Notifications is not yet configured in your portal");
		}
	}
	
	/**
	 * Copies the optional config into a map, which stays empty when it is null. It sets the static
	 * region before anything reads it, then tries live chat with the keys stored from an earlier
	 * config fetch; if those are empty, initLiveChat only logs.
	 */
	public void initialize(long orgID, String departmentId, DataCenter dataCentre, final DeskConfig prefConfig)
	{
		HashMap prefs = new HashMap<>();
		if(prefConfig != null)
			prefs.putAll(prefConfig.toMap());
		dataCenter = dataCentre;
		deskImpl = new ZohoDeskImpl(application, orgID, departmentId, prefs);
		apiRepository = DeskAPIProviderRepository.getInstance(application.getApplicationContext());
		initLiveChat(fileHandler.getChatAppKey(), fileHandler.getChatAccessKey(), fileHandler.getChatPortalName());
	}
	
	/**
	 * Returns true only when no accounts key is given and a user was signed in, after clearing
	 * that session. With a key and secret it configures the accounts client for the region's URL
	 * (EU, CN and IN have their own, other regions use the default). It then reconciles the
	 * sign-in states: signed in to accounts but not locally restores the user through
	 * apiRepository, and signed in locally but not to accounts removes the user.
	 */
	public boolean initAccounts(String accountsAppKey, String accountsAppSec, String redirectUri)
	{
		if(instance != null && !TextUtils.isEmpty(accountsAppKey) && !TextUtils.isEmpty(accountsAppSec))
		{
			DeskUtil.logIfEnabled("Accounts init");
			accountsKey = accountsAppKey;
			String iamUrl = instance.application.getString(R.string.iam_portal_url);
			switch(dataCenter)
			{
				case EU:
					iamUrl = instance.application.getString(R.string.iam_portal_url_eu);
					break;
				case CN:
					iamUrl = instance.application.getString(R.string.iam_portal_url_cn);
					break;
				case IN:
					iamUrl = instance.application.getString(R.string.iam_portal_url_in);
					break;
					
			}
			// When desk_domain contains the localzoho marker, a fixed accounts URL replaces the
			// regional one; initLiveChat applies the same check for chat.
			if(System.getProperty("desk_domain") != null && System.getProperty("desk_domain").contains("localzoho"))
			{
				iamUrl = "https://accounts.devportal.example";
			}
			instance.accountsClient.init(iamUrl, redirectUri, accountsAppKey, accountsAppSec, "", "ZohoSupport.tickets.ALL,ZohoSupport.articles.READ,ZohoSupport.articles.CREATE,ZohoSupport.articles.UPDATE,ZohoSupport.articles.DELETE,ZohoSupport.basic.CREATE,ZohoSupport.basic.READ,ZohoSupport.settings.READ,ZohoDiscussions.basic.ALL,Desk.Search.READ,Desk.community.ALL");
			if(Logger.isEnabled())
			{
				IAMClientSDK.showLogs();
			}
			if(!fileHandler.isUserSignedIn() && instance.accountsClient.isUserSignedIn())
			{
				DeskUtil.getInstance(instance.application.getApplicationContext()).setContentReady(true);
				if(apiRepository != null)
				{
					apiRepository.setUser(new DeskCallback.DeskSetUserCallback()
					{
						@Override
						public void onUserSet()
						{
						
						}
						
						@Override
						public void onError(DeskCallback.DeskException e)
						{
						
						}
					});
				}
			}
			else if(fileHandler.isUserSignedIn() && !instance.accountsClient.isUserSignedIn())
			{
				removeUser(new DeskCallback.DeskRemoveUserCallback()
				{
					@Override
					public void onUserRemoved()
					{
					
					}
					
					@Override
					public void onError(DeskCallback.DeskException e)
					{
					
					}
				});
			}
		}
		if(TextUtils.isEmpty(accountsAppKey) && isUserSet())
		{
			clearSession();
			return true;
		}
		return false;
	}
	
	/**
	 * Skips when either key is empty or the refresh-pending flag is already set, so live chat
	 * starts at most once until that flag is cleared. The region adds a suffix: with EU, key K
	 * becomes K_EU for both keys, IN changes only the app key, and US adds nothing.
	 */
	public void initLiveChat(String chatAppKey, String accessKey, String portalId)
	{
		if(System.getProperty("desk_domain") != null && System.getProperty("desk_domain").contains("localzoho"))
		{
			System.setProperty("livechat_domain", "localzoho");
		}
		if(instance != null && !TextUtils.isEmpty(chatAppKey) && !TextUtils.isEmpty(accessKey) && !fileHandler.isRefreshPending())
		{
			DeskUtil.logIfEnabled("Live Chat initiated");
			String appKey = chatAppKey;
			String chatAccessKey = accessKey;
			
			switch (dataCenter)
			{
				case EU:
					appKey = chatAppKey+"_EU";
					chatAccessKey = accessKey+"_EU";
					break;
				case IN:
					appKey = chatAppKey+"_IN";
					break;
				case CN:
					appKey = chatAppKey+"_CN";
					chatAccessKey = accessKey+"_CN";
					break;
				case SKY_STAGE:
					appKey = chatAppKey+"_JP-STAGE";
					chatAccessKey = accessKey+"_JP-STAGE";
					break;
				case SKY_PRD:
					appKey = chatAppKey+"_JP-PRODUCTION";
					chatAccessKey = accessKey+"_JP-PRODUCTION";
					break;
			}
			
			ZohoSalesIQ.init(instance.application,appKey,chatAccessKey,portalId);
			ZohoLiveChat.Chat.setLanguage(DeskUtil.getInstance(application).getLocale());
			ZohoLiveChat.Chat.setVisibility(ChatComponent.Operator_Image, true);
			// Marks live chat as initialised; every chat call in this class checks this flag
			// first.
			fileHandler.setRefreshPending(true);
			if(!TextUtils.isEmpty(fileHandler.getFcmToken()))
				ZohoLiveChat.Notification.enablePush(fileHandler.getFcmToken(), false);
			refreshSettings();
		}
		else
		{
			DeskUtil.logIfEnabled("Live chat is not enabled for this app");
		}
	}
	
	/**
	 * Its isEnabled result decides whether initAccounts turns on IAMClientSDK logs.
	 */
	public static class Logger
	{
		private static boolean enabled;
		
		public static boolean isEnabled()
		{
			return enabled;
		}
	}
	
}
