package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;

import java.util.HashMap;

/**
 * Task that fetches helpdesk preferences. It keeps its own repository reference so run can read
 * the helpdesk ID from prefUtil.
 */
public final class HCPrefTask extends BaseApiRequest {
    /**
     * The repository that handles API requests and responses related to helpdesk preferences.
     */
    public final DeskBaseAPIRepository repository;
    /**
     * The callback for handling the response of a helpdesk preference request.
     */
    public final ZDPortalCallback.HCPrefCallback hcPrefCallback;


    /**
     * Constructs an HCPrefTask for retrieving helpdesk preferences.
     *
     * @param commonHelper         DeskBaseAPIRepository The repository that handles the API request for helpdesk preferences.
     * @param paramsHashMap        HashMap<String, String> containing parameters required for the API call.
     * @param callback             ZDPortalCallback A generic callback interface for handling the result of the preference retrieval.
     * @param requestCallback HCPrefCallback The callback function to be invoked after the preferences are retrieved.
     */
    public HCPrefTask(DeskBaseAPIRepository commonHelper, HashMap<String, String> paramsHashMap,
                              ZDPortalCallback callback,
                              ZDPortalCallback.HCPrefCallback requestCallback) {
        super(commonHelper, paramsHashMap, callback);
        repository = commonHelper;
        hcPrefCallback = requestCallback;
    }

    /**
     * The base run must come first. On error, the message is logged and no request is sent.
     */
    @Override
    public final void run() {
        super.run();
        if (error != null) {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage(error.getErrorMsg());
            return;
        }
        // The helpdesk ID is read from prefUtil when run executes, not at construction, so a value
        // stored after construction is the one sent.
        DeskBaseAPIRepository.networkInterface.getHCPref(repository.prefUtil.getHCId(), params, context).enqueue(new HCPreferencesHandler(this));
    }
}
