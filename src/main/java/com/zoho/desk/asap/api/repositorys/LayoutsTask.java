package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;

import java.util.HashMap;

/**
 * Task that fetches the layouts. Unlike the tasks that return silently, it logs the error message
 * when the base run leaves an error.
 */
public final class LayoutsTask extends BaseApiRequest {
    /**
     * Callback function for handling the completion or failure of the layouts retrieval operation.
     */
    public final ZDPortalCallback.LayoutsCallback layoutsCallback;

    /**
     * Constructs a LayoutsTask for retrieving layouts.
     *
     * @param commonHelper DeskBaseAPIRepository The repository that handles the API request for retrieving layouts.
     * @param paramsMap    HashMap<String, String> containing parameters required for the API call.
     * @param callback     ZDPortalCallback A generic callback interface for handling the result of the layouts retrieval.
     * @param requestCallback LayoutsCallback The callback function to be invoked after the layouts are retrieved.
     */
    public LayoutsTask(DeskBaseAPIRepository commonHelper, HashMap<String, String> paramsMap,
                ZDPortalCallback callback,
                ZDPortalCallback.LayoutsCallback requestCallback) {
        super(commonHelper, paramsMap, callback);
        layoutsCallback = requestCallback;
    }

    /**
     * The base run must come first. On error, the message is logged and the layouts request is not
     * sent.
     */
    @Override
    public final void run() {
        super.run();
        if (error != null) {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage(error.getErrorMsg());
            return;
        }
        // The handler receives this task and reads layoutsCallback from it.
        DeskBaseAPIRepository.networkInterface.getLayouts(params, context).enqueue(new LayoutsHandler(this));
    }
}
