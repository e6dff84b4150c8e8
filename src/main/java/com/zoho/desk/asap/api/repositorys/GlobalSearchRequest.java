/*
 * Runs a portal-wide search with the given params and hands the response to a
 * SearchResponseHandler built on this request.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;

import java.util.HashMap;

public final class GlobalSearchRequest extends BaseApiRequest {

    public final ZDPortalCallback.GlobalSearchCallback callback;

    public GlobalSearchRequest(DeskBaseAPIRepository repository, HashMap<String, String> params, ZDPortalCallback zdPortalCallback, ZDPortalCallback.GlobalSearchCallback callback) {
        super(repository, params, zdPortalCallback);
        this.callback = callback;
    }

    @Override
    public final void run() {
        super.run();
        // Unlike its sibling requests, this one logs the error message through the SDK logger
        // before stopping. A preset error therefore leaves a log entry but makes no network call.
        if (error!=null) {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage(error.getErrorMsg());
            return;
        }

        DeskBaseAPIRepository.networkInterface.globalSearch(params, context).enqueue(new SearchResponseHandler(this));
    }
}
