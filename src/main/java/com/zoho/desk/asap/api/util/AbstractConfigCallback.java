/*
 * Base for tasks that must wait for the downloaded portal configuration before running their own
 * step. onSuccess stores the configuration, sets up the IAM client from its client and portal
 * values, requests help-centre preferences and, for a signed-in user, profile details. The
 * preferences request is answered by HelpCenterPrefCallback, which calls execute whether it
 * succeeds or fails, so a subclass's work starts only after that request ends. On request failure,
 * stored data and the network cache are cleared before the subclass's handleError runs.
 */
package com.zoho.desk.asap.api.util;

import android.content.Context;

import com.zoho.desk.asap.api.ZDPortalAPI;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;
import com.zoho.desk.asap.api.repositorys.DeskBaseAPIRepository;
import com.zoho.desk.asap.api.response.ASAPConfiguration;

import java.util.HashMap;

public abstract class AbstractConfigCallback extends RetrofitResponseCallback {

    public final Context context;
    public final ZohoDeskPrefUtil prefUtil;

    public AbstractConfigCallback(Context context) {
        this.context = context;
        prefUtil = ZohoDeskPrefUtil.getInstance(context);
        ZohoDeskAPIImpl.getInstance(context);
    }

    public abstract void handleError(ZDPortalException exception);

    public abstract void execute();

    @Override
    public final void onSuccess(Object response) {
        // The cast assumes the body is an ASAPConfiguration; any other type throws
        // ClassCastException here.
        ASAPConfiguration downloadedConfig = ((ASAPConfiguration) response);
        prefUtil.setDeskKey(downloadedConfig);
        // The app's OAuth client signs users in to the help centre's accounts (accountsKey).
        ZohoDeskAPIImpl.getInstance(context).initIAMSDK(downloadedConfig.getClientId(), downloadedConfig.getClientSecretId(),
                downloadedConfig.getPortalId(), downloadedConfig.getClientAuthDomain(), downloadedConfig.getHelpcenterURL());
        HashMap<String, String> params = new HashMap<>();
        params.put("include", "PREFERENCES,CONFIGURATIONS");
        ZDPortalAPI.getHelpCenterPreferences(new HelpCenterPrefCallback(this), params);

        if (prefUtil.isUserSignedIn()) {
            DeskBaseAPIRepository.getInstance(context).getProfileDetails(
                    new ProfileDetailsCallback(this));
        }
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        // Clearing happens before handleError, so the subclass and its caller see the emptied
        // state.
        ZohoDeskAPIImpl.getInstance(context).triggerCleardataContract(context, false);
        ZohoDeskAPIImpl.checkAndClearNetworkCache();
        prefUtil.clearPreference();
        ZohoDeskPortalSDK.Logger.checkAndLogMessage(exception.getMessage());
        handleError(exception);
        // Set last, after the error has been passed on, so it is reached on every failure path.
        prefUtil.isInitFetchDone(true);
    }
}
