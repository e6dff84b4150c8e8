/*
 * Fetches the community preferences: run lets the base request do its setup first, then, only if
 * that left no error, enqueues the preferences call with the base params and context and passes
 * the reply to a CommunityPreferenceHandler built around this task.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class CommunityPreferencesTask extends BaseApiRequest {
    /**
     * Callback function for handling the completion or failure of the community preferences retrieval operation.
     */
    public final ZDPortalCallback.CommunityPreferenceCallback preferenceCallback;

    public CommunityPreferencesTask(CommunityRepository repository, HashMap<String, String> paramsHashMap,
                                    ZDPortalCallback callback,
                                    ZDPortalCallback.CommunityPreferenceCallback preferenceCallback) {
        super(repository, paramsHashMap, callback);
        this.preferenceCallback = preferenceCallback;
    }

    @Override
    public final void run() {
        super.run();
        // A non-null error from the base run means setup failed, so no request is sent.
        if (error != null) {
            return;
        }
        // Enqueue returns at once, and the result arrives later through the handler.
        DeskBaseAPIRepository.networkInterface.getCommunityPreferences(params, context).enqueue(new CommunityPreferenceHandler(this));
    }
}
