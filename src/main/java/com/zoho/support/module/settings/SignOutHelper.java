/*
 * Signs the user out and wipes local data through a chain of callbacks. signOut may first open the
 * login screen, then, when online, enqueues notification deregistration. onResult receives the
 * service's reply and either goes straight to cleanup (privacy screen) or requests a remote
 * logout, whose callbacks also reach startCleanup. startCleanup deletes the organization details
 * through a WeakAsyncQueryHandler, and onAsyncResult, fired for that delete, clears caches,
 * preferences, scheduled work and passphrase state, then reports success. Offline, signOut records
 * pending steps and reports failure; signOutLocally skips deregistration and drives the same
 * delete.
 */
package com.zoho.support.module.settings;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.JobIntentService;

import com.zoho.applock.Prefs;
import com.zoho.support.CallbackResultReceiver;
import com.zoho.support.SSOLoginActivity;
import com.zoho.support.module.notification.RegisterNotificationService;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.DepartmentCache;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.OAuthHelper;
import com.zoho.support.util.ViewUtils;
import com.zoho.support.util.WeakAsyncQueryHandler;
import com.zoho.support.workers.BackgroundWorkScheduler;
import com.zoho.evvevel.resources.FontManager;

import app.restriction2.RestrictionActivity;
import app.support.session.SessionHelper;
import app.database.DatabasePassphraseManager;
import app.database.EncryptedPreferencesManager;
import media.AgentCache;
import analytics.Analytics;
import network.NetworkUtils;

public class SignOutHelper implements WeakAsyncQueryHandler.AsyncQueryListener, CallbackResultReceiver.ResultListener {
	

	/**
	 * Query token for the organization-details delete; onAsyncResult acts only on results that
	 * carry this value.
	 */
	private final int sourceType = 1;
	public interface SignOutListener{
		void onSignOutComplete(boolean isSuccess);
	}

	/**
	 * requestRemoteLogout's callbacks call onLogoutFinished directly, which runs startCleanup at
	 * once. When the class is executed as an AsyncTask, doInBackground calls the SessionHelper
	 * logout and onPostExecute forwards its result to the same place.
	 */
	public class LogoutTask extends AsyncTask {
		protected Boolean performLogout(Void... voids) {
			Boolean status = false;
			try {
				SessionHelper.getInstance().logout();
				status = true;
			} catch (Exception e) {
				e.printStackTrace();
				status = true;
			}
			return status;
		}

		public void onLogoutFinished(Boolean status) {
			startCleanup(status);
		}

		@Override
		protected Object doInBackground(Object[] objects) {
			return performLogout((Void[])objects);
		}

		@Override
		public void onPostExecute(Object o) {
			onLogoutFinished((Boolean) o);
		}
	}

	private Context context;
	private SignOutListener listener = null;
	public WeakAsyncQueryHandler queryHelper;
	private Boolean clearData = false;
	private boolean fromEncryptionError = false;
	private boolean isPrivacyScreen;
	public SignOutHelper(Context context) {
		this.context = context;
		// The listener is set only for these two activities, which must implement SignOutListener
		// or the cast below throws ClassCastException.
		isPrivacyScreen = context instanceof PrivacySettingsActivity;
		if (isPrivacyScreen || context instanceof RestrictionActivity) {
			listener = (SignOutListener) context;
		}

	}

	/**
	 * Constructor used when signing out due to encryption error.
	 *
	 * @param context                context
	 * @param fromEncryptionError    true when signing out because of an encryption error
	 */
	public SignOutHelper(Context context, boolean fromEncryptionError) {
		this(context);
		this.fromEncryptionError = fromEncryptionError;
	}

	/**
	 * Resets the stored notification count before the remote logout; each of the two callbacks
	 * then continues into startCleanup with a different flag.
	 */
	private void requestRemoteLogout() {
		ViewUtils.setAppString("notification_count", "0");
		OAuthHelper.instance.logout(new SessionHelper.LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                new LogoutTask().onLogoutFinished(true);
            }

            @Override
            public void onLogoutStart() {
                // Called when the remote logout fails (LogoutAdapter maps the failure here), never
                // together with onLogoutSuccess. Cleanup still runs, passing false into clearData.
                new LogoutTask().onLogoutFinished(false);
            }
        }, false);

	}

	/**
	 * Stores the logout result, clears cookies and deletes the organization details.
	 *
	 * @param clearData	logout result
	 */
	private void startCleanup(Boolean clearData) {
		this.clearData = clearData;
		ViewUtils.clearCookies(context);
		// A new handler is built on each call and kept in queryHelper; its delete result comes
		// back to onAsyncResult on this object.
		queryHelper = new WeakAsyncQueryHandler(context.getContentResolver(),
				this);
		queryHelper.deleteUri(SupportDatabaseContract.OrganizationDetailsColumns.CONTENT_URI,
				sourceType);
	}

	public void signOut() {
		try {
			// The login screen opens first, before anything is cleared, except on the privacy and
			// restriction screens, which get the result through the listener instead.
			if(!(context instanceof RestrictionActivity) && !isPrivacyScreen) {
				openLoginScreen();
			}
			Analytics.reset();
			Prefs.resetPasscodeSettings();
			ViewUtils.unregisterListener(null);
			if (NetworkUtils.isConnected()) {
				Intent service = new Intent(context,
						RegisterNotificationService.class);
				service.putExtra("isRegister", false);
				service.putExtra("isDeregisterNotification", true);
				// A Handler made without a looper binds to the calling thread's looper, so
				// onResult runs on that thread and signOut must be called from a thread that has
				// one.
				final CallbackResultReceiver receiver = new CallbackResultReceiver(new Handler());
				receiver.setListener(this);
				service.putExtra("com.zoho.support.extra.STATUS_RECEIVER", receiver);
				// Deregistration runs as job 1003, and cleanup resumes only when the service
				// reports back through the receiver to onResult.
				JobIntentService.enqueueWork(AppConstants.instance,RegisterNotificationService.class,1003,service);
			} else {
				// Offline: remember that deregistration and logout are still pending for this user
				final String userZuid = ViewUtils.getStringPref("USER_ZUID");
				if (userZuid != null && !userZuid.isEmpty()) {
					// The key uses the hashCode of the user id, so a hash of 12345 gives
					// "offline_sign_out_pending_logout_12345". openLoginScreen sends the same int
					// as zuidHash.
					final String userHashKey = String.valueOf(userZuid.hashCode());
					ViewUtils.setUserBoolean("offline_sign_out_pending_deregister_" + userHashKey, true);
					ViewUtils.setUserBoolean("offline_sign_out_pending_logout_" + userHashKey, true);
				}
				// No cleanup runs offline; the listener is told that the sign-out did not
				// complete.
				if (listener != null) {
					listener.onSignOutComplete(false);
				}
			}

		} catch (final Exception e) {
			e.printStackTrace();
			// An exception in any step above also ends the flow with failure and no cleanup.
			if (listener != null) {
				listener.onSignOutComplete(false);
			}
		}
	}

	/**
	 * Called back by the notification deregistration service.
	 */
	@Override
	public void onResult(int resultCode, Bundle resultData) {
		// The privacy screen clears user preferences and cleans up without a remote logout, while
		// other screens log out remotely first. The result code and data are not examined.
		if (isPrivacyScreen) {
		    resetNotifications();
			startCleanup(true);
		} else {
			requestRemoteLogout();
		}
	}

	/**
	 * Called once the organization details are deleted; clears the remaining user data.
	 */
	@Override
	public void onAsyncResult(int token, Object cookie, Cursor cursor) {
		// Results for any other token are ignored.
		if (token == sourceType) {
		    // This runs before the session and passphrase state are reset, so the current user id
		    // and the encryption status can still be read.
		    saveEncryptionFlag();
			clearCaches();
			ViewUtils.clearAppPreferences();
			BackgroundWorkScheduler.resetAndCancelAll();
			FontManager.setDefaultFont(ViewUtils.getFontForName("roboto"));
			// Mode 3 combines DATABASE_MODE_QUERIES and DATABASE_MODE_2LINES. The authority and
			// mode must match the suggestions provider for clearHistory to reach its table.
			new SearchRecentSuggestions(context,
					"com.zoho.support.provider.TicketSearchRecentSuggestionsProvider",
					3).clearHistory();
			DatabasePassphraseManager.reset();
			EncryptedPreferencesManager.clearCachedPrefs();
			if (listener != null) {
				// This is the only place the listener hears success, after all local data has been
				// cleared.
				listener.onSignOutComplete(true);
			}
			ViewUtils.updateTicketWidgets(false);
		}

	}

	/**
	 * Clears session and cached data.
	 */
	private void clearCaches() {
		ViewUtils.resetSession();
		ViewUtils.clearAppCache();
		ImageUtility.INSTANCE.clearAllCaches();
	}

	/**
	 * Clears user preferences and the notification count.
	 */
	private void resetNotifications() {
		ViewUtils.clearUserPreferences();
		ViewUtils.setAppString("notification_count", "0");
	}

	/**
	 * Signs out and clears local data without deregistering notifications.
	 */
	public void signOutLocally(){
		// Both callbacks are empty, so the local cleanup below does not wait for the remote
		// logout.
		OAuthHelper.instance.logout(new SessionHelper.LogoutListener() {
            @Override
            public void onLogoutSuccess() {
			}

            @Override
            public void onLogoutStart() {
			}
        },false);
		Analytics.reset();
		ViewUtils.clearCookies(context);
		// The delete is posted to the main looper so its handler is created on the main thread;
		// its result then runs the same onAsyncResult clearing that signOut reaches.
		new Handler(Looper.getMainLooper()).post(this::queryAccountData);
		Prefs.resetPasscodeSettings();
		ViewUtils.unregisterListener(null);
		DepartmentCache.clearCache();

	}

	/**
	 * Deletes the organization details.
	 */
	private void queryAccountData() {
		queryHelper = new WeakAsyncQueryHandler(context.getContentResolver(),
				this);

		queryHelper.deleteUri(
				SupportDatabaseContract.OrganizationDetailsColumns.CONTENT_URI,
				sourceType);
	}

	/**
	 * Opens {@link SSOLoginActivity} and finishes current activity instance.
	 */
	private void openLoginScreen() {
		// The login screen always opens in light mode.
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
		final Intent Loginintent = new Intent(context, SSOLoginActivity.class);
		Loginintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (fromEncryptionError) {
			Loginintent.putExtra("from", "encryption_error");
		}
		// Offline, the sign-in screen queues the steps that signOut leaves pending for this user.
		String userZuid = ViewUtils.getStringPref("USER_ZUID");
		// Runs only when offline with a stored user id; the hash sent here equals the one signOut
		// uses in its pending-flag keys.
		if (!NetworkUtils.isConnected() && userZuid != null && !userZuid.isEmpty()) {
			Loginintent.putExtra("startOfflineSignOutWorker", true);
			Loginintent.putExtra("zuidHash", userZuid.hashCode());
		}
		context.startActivity(Loginintent);
		// finishAffinity closes the current activity and the activities below it that share its
		// affinity, leaving the newly started login screen.
		if (AppConstants.instance.getCurrentActivity() != null) {
			AppConstants.instance.getCurrentActivity().finishAffinity();
		}
	}

	/**
	 * Saves the user's database encryption flag under the current user id before sign out.
	 */
	private void saveEncryptionFlag() {
		String zuid = AgentCache.instance.getCurrentUserZuid();
		// Skipped on the privacy screen and when no user id is cached.
		if (!TextUtils.isEmpty(zuid) && !isPrivacyScreen) {
			ViewUtils.setUserBoolean("isDataEncrypted_" + zuid,
					DatabasePassphraseManager.isDataEncrypted(context));
		}
	}
}
