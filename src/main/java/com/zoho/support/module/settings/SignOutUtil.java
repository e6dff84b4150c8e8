/*
 * Signs the current user out and wipes local data in a chain of asynchronous steps. signOutUser
 * clears analytics, portal caches and app-lock settings, then enqueues a
 * notification-deregistration job whose result arrives in didReceiveResult. That either posts the
 * auth token to the server in SendSignOutRequestTask or logs out through the IAM SDK. Both paths
 * reach onPostExecute, which deletes the portals table through an async query handler.
 * onQueryComplete then clears preferences, caches and search history and notifies the settings
 * screen. Each task writes authToken on the outer instance, so a second task built on the same
 * instance replaces the token the first one reads.
 */
package com.zoho.support.module.settings;

import android.content.SearchRecentSuggestionsProvider;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.SearchRecentSuggestions;
import androidx.core.app.JobIntentService;
import android.text.TextUtils;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.applock.AppLockUtil;
import com.zoho.support.SSOLoginActivity;
import com.zoho.support.ZohoSupportResultReceiver;
import com.zoho.support.authentication.AuthHandler;
import com.zoho.support.module.notification.RegisterNotificationService;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.DefaultKeyIsNullException;
import com.zoho.support.util.DeskPreferenceManager;
import com.zoho.support.util.EncryptionUtil;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.KeyStoreKeyCorruptedException;
import com.zoho.support.util.ZohoSupportAsyncQueryHandler;
import com.zoho.evvevel.offline.OfflineActionUtil;
import com.zoho.evvevel.resources.FontManager;
import com.zoho.zanalytics.ZAnalytics;

import java.util.HashMap;
import java.util.Locale;

public class SignOutUtil implements ZohoSupportResultReceiver.ZohoSupportResultReceiverDelegate, ZohoSupportAsyncQueryHandler.AsyncQueryListener {


    /**
     * Token passed to startDelete and matched in onQueryComplete; only this value triggers the
     * cleanup there.
     */
    private final int deleteQuery = 1;
    public ZohoSupportAsyncQueryHandler dbAsyncHandler;
    /**
     * Set only when the context is a SettingsActivity; otherwise it stays null and no completion
     * callback is sent.
     */
    private SignOutTaskResponse taskResponse = null;

    private Context mContext;
    /**
     * Server sign-out outcome, copied in onPostExecute and read in onQueryComplete to decide
     * whether the old token is kept for a later deletion.
     */
    private Boolean signOutResponseResult = false;
    /**
     * Written by each SendSignOutRequestTask constructor and read in its doInBackground; a null or
     * empty value selects the OAuth sign-out branch.
     */
    private String authToken;

    public SignOutUtil(Context context) {
        mContext = context;

        // The cast requires SettingsActivity to implement SignOutTaskResponse, or it throws
        // ClassCastException.
        if(mContext instanceof SettingsActivity){
            taskResponse = (SignOutTaskResponse) mContext;
        }

    }

    /**
     * Outside settings the login page opens at once and the login type is cleared; from settings
     * the screen stays until onResponseReceived(true) arrives after the portals table is deleted.
     */
    public void signOutUser(){


        if (!(mContext instanceof SettingsActivity)) {
            showLoginPage();
            clearLogInTypeInPreferences();
        }

        //ZAnalytics clearing user data API starts
        com.zoho.zanalytics.ZAnalytics.getUserInstance()
                .setEmailId(AppUtil.getSharedPreferences("USER_ZUID"))
                .removeUser();
        //ZAnalytics clearing user data API ends

        clearPortalData();
        AppLockUtil.clearAllAppLockSettings();

        // The receiver hands the service's result to didReceiveResult, which continues the chain;
        // 1003 is the job id the work is enqueued under.
        Intent sigoutAuthTokenintent = new Intent(mContext, RegisterNotificationService.class);
        sigoutAuthTokenintent.putExtra("isRegister", false);
        sigoutAuthTokenintent.putExtra("isDeregisterNotification", true);
        ZohoSupportResultReceiver zohoSupportResultReceiver = new ZohoSupportResultReceiver(new Handler());
        zohoSupportResultReceiver.setDelegate(this);
        sigoutAuthTokenintent.putExtra("com.zoho.support.extra.STATUS_RECEIVER", zohoSupportResultReceiver);
        JobIntentService.enqueueWork(mContext, RegisterNotificationService.class, 1003, sigoutAuthTokenintent);

    }

    private void showLoginPage() {

        Intent intent = new Intent(mContext, SSOLoginActivity.class);
        // CLEAR_TASK with NEW_TASK drops the existing back stack so Back cannot return to
        // signed-in screens; NEW_TASK also lets a non-Activity context start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);

    }

    private void clearPortalData(){
        AppUtil.deleteStaticValues();
        AppUtil.deleteFiles(AppConstants.appContext.getCacheDir().getAbsolutePath());
        ImageUtility.INSTANCE.resetCache();
    }

    public void clearLogInTypeInPreferences(){
        AuthHandler.getInstance().removeLogInTypeFromPreference();
    }

    public void sendSignOutRequestTask(String authToken, Boolean isDeletingPrevAuthToken) {
        new SendSignOutRequestTask(authToken, isDeletingPrevAuthToken).execute();
    }

    /**
     * Runs for any result code, so a failed deregistration still proceeds to the server sign-out.
     */
    @Override
    public void didReceiveResult(int resultCode, Bundle resultData) {
        clearAuthFromServer();
    }

    private void clearAuthFromServer(){
        String authToken=AppConstants.appContext.getDecryptedAuthtoken();

        AppUtil.putSharedPreferences("notification_count", "0");

        // A stored token goes to the server; with none, the IAM SDK logs out and its callback
        // calls onPostExecute directly, skipping doInBackground, with true on success and false on
        // failure.
        if(!TextUtils.isEmpty(authToken)) {
            new SendSignOutRequestTask(authToken, false).execute();
        } else {
            IAMOAuth2SDK.getInstance(AppConstants.appContext).logoutAndRemoveCurrentUser(new IAMOAuth2SDK.OnLogoutListener() {
                @Override
                public void onLogoutSuccess() {
                    new SignOutUtil.SendSignOutRequestTask(null, false).onPostExecute(true);
                }

                @Override
                public void onLogoutFailed() {
                    new SignOutUtil.SendSignOutRequestTask(null, false).onPostExecute(false);
                }
            });
        }
    }
    @Override
    public void onQueryComplete(int token, Object cookie, Cursor c) {
        switch (token) {
            case deleteQuery:
                // A failed server sign-out keeps the current token, encrypted with the user's
                // ZUID, plus that ZUID in user preferences, so a later task with
                // isDeletingPrevAuthToken true can remove it after success; a successful sign-out
                // drops any such leftovers.
                if(!signOutResponseResult){
                    try {
                        AppUtil.putInUserSharedPreferences("authTokenToBeDeleted", EncryptionUtil.encrypt(AppConstants.appContext, AppUtil.getSharedPreferences("USER_ZUID"),AppConstants.appContext.getDecryptedAuthtoken()));
                        AppUtil.putInUserSharedPreferences("prev_user_zuid", AppUtil.getSharedPreferences("USER_ZUID"));
                    } catch (KeyStoreKeyCorruptedException e) {
                        e.printStackTrace();
                    } catch (DefaultKeyIsNullException e) {
                        e.printStackTrace();
                    }
                }else{
                    AppUtil.removeFromUserSharedPrefrences("authTokenToBeDeleted");
                    AppUtil.removeFromUserSharedPrefrences("prev_user_zuid");
                }
                // Placed before clearSharedPreferences so USER_ZUID and the theme and font values
                // are read before that clear.
                migratePreferences();
                AppUtil.deleteStaticValues();
                AppUtil.clearSharedPreferences();
                FontManager.initialize(AppConstants.appContext);
                AppUtil.deleteFiles(AppConstants.appContext.getCacheDir().getAbsolutePath());
                // Authority and mode must match the provider's setupSuggestions, or clearing fails.
                SearchRecentSuggestions suggestions = new SearchRecentSuggestions(mContext,
                        "com.zoho.support.provider.TicketSearchRecentSuggestionsProvider",
                        SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES | SearchRecentSuggestionsProvider.DATABASE_MODE_2LINES);
                suggestions.clearHistory();
                ImageUtility.INSTANCE.resetCache();
                //Workaround : If user has signing out from setting page,then we have to clear login type once again.Else we will land on dashboard page.
                if(mContext instanceof SettingsActivity){
                    clearLogInTypeInPreferences();
                }
                if (taskResponse != null) {
                    taskResponse.onResponseReceived(true);
                }
                break;
        }

    }

    private void deleteOfflineDB(){
        // Deletes offline entries for the keys "0" through "6", each index passed as a string.
        for (int i = 0; i < 7; i++) {
            OfflineActionUtil.deleteEntries(i + "");
        }
    }


    /**
     * method to store theme, font and auto download option into user preferences keyed by user id
     */
    private void migratePreferences() {
        // An int preference of -1 skips the copy. For userID "42" the values go to themeKey42,
        // font42 and fontDisplayName42, the last holding the auto-download option as a string.
        if(AppUtil.getSharedPreferencesInt("auto_download_option")!=-1){
            String userID = AppUtil.getSharedPreferences("USER_ZUID");
            if(userID!=null){
                AppUtil.putInUserSharedPreferences("themeKey" + userID, AppUtil.getThemeStringFromPreference());
                AppUtil.putInUserSharedPreferences("font" + userID, AppUtil.getFontStringFromPreference());
                AppUtil.putInUserSharedPreferences("fontDisplayName" + userID, String.valueOf(AppUtil.getAutoDownloadOption()));
            }
        }
    }


    /**
     * Local-only variant for an invalid ticket. It logs out through the IAM SDK without a listener
     * and clears data synchronously, with no notification deregistration, server request,
     * offline-entry deletion, cookie removal or completion callback.
     */
    public void clearAllDataWhileHandlingInvalidTicket(){
        IAMOAuth2SDK.getInstance(AppConstants.appContext).logoutAndRemoveCurrentUser(null);

        clearLogInTypeInPreferences();

        //ZAnalytics clearing user data API starts
        ZAnalytics.getUserInstance().removeUser();
        //end ZAnalytics

        clearPortalData();
        AppLockUtil.clearAllAppLockSettings();
        // As in onQueryComplete, this runs before clearSharedPreferences so the user's preferences
        // can still be read.
        migratePreferences();

        AppUtil.deleteStaticValues();
        AppUtil.clearSharedPreferences();
        FontManager.initialize(AppConstants.appContext);
        AppUtil.deleteFiles(AppConstants.appContext.getCacheDir().getAbsolutePath());
        // Mode 3 is DATABASE_MODE_QUERIES | DATABASE_MODE_2LINES, the same combination used in
        // onQueryComplete.
        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(mContext,
                "com.zoho.support.provider.TicketSearchRecentSuggestionsProvider", 3);
        suggestions.clearHistory();
        ImageUtility.INSTANCE.resetCache();
        DeskPreferenceManager.INSTANCE.resetMap();
    }

    /**
     * Inner class, so each task holds the outer SignOutUtil and its Context until it finishes; the
     * lint warning for that is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public class SendSignOutRequestTask extends AsyncTask<Void, Void, Boolean> {
        boolean isDeletingPrevAuthToken;
        int responseCode;

        public SendSignOutRequestTask(String authToken, final boolean isDeletingPrevAuthToken) {
            // Writes the outer field, not a task field, so the most recently constructed task
            // decides the token any running task reads. The flag is also saved to shared
            // preferences.
            SignOutUtil.this.authToken = authToken;
            this.isDeletingPrevAuthToken = isDeletingPrevAuthToken;
            AppUtil.putSharedPreferences("isDeletingPrevAuthToken", isDeletingPrevAuthToken);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Without a token, AuthHandler signs out only for OAuth logins; its argument is
                // the inverse of mClearLogInTypeFromPreference.
                if(TextUtils.isEmpty(authToken)){
                    AuthHandler instance = AuthHandler.getInstance();
                    instance.checkAndSignOutOnlyIfOauth(!instance.mClearLogInTypeFromPreference);
                } else {
                    HashMap<String, Object> map = new HashMap<>(1);
                    // The key is "AUTHTOKEN", and only HTTP 200 counts as success. Exceptions are
                    // printed and the method still returns true.
                    map.put("authtoken".toUpperCase(Locale.US), authToken);
                    responseCode = AppUtil.executeRequest(AppUtil.getURL(40), map).statusCode;
                    if (responseCode != 200) {
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // When clearing a leftover token, success removes the stored copy. A normal sign-out
            // (flag false) deletes offline entries, records the result, removes cookies and starts
            // the async portals delete whose completion runs onQueryComplete. With the flag true
            // but a failed result or no stored token, nothing happens.
            if(AppUtil.getFromUserSharedPreferences("authTokenToBeDeleted", (String) null) != null && result && isDeletingPrevAuthToken){
                AppUtil.removeFromUserSharedPrefrences("authTokenToBeDeleted");
            }else if(!isDeletingPrevAuthToken){
                deleteOfflineDB();
                signOutResponseResult = result;
                AppUtil.removeCookie(mContext);
                dbAsyncHandler = new ZohoSupportAsyncQueryHandler(mContext.getContentResolver(), SignOutUtil.this);
                dbAsyncHandler.startDelete(ZohoSupportContract.PortalsDataEntity.CONTENT_URI, deleteQuery);
            }
        }

    }

    public interface SignOutTaskResponse{
        void onResponseReceived(boolean response);
    }

}
