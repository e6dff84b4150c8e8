/*
 * Fetches the widgets list keyed by the value of prefUtil.getAsapId(), passing only that id and
 * params to the network interface. An error from BaseApiRequest.run is also logged before
 * returning; otherwise the call is enqueued with a WidgetsListHandler built on this request.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;

import java.util.HashMap;

public final class WidgetsListRequest extends BaseApiRequest {

    /**
     * Same object as the base class repository field, passed through the constructor.
     */
    public final DeskBaseAPIRepository apiRepository;
    public final ZDPortalCallback.WidgetsListCallback widgetsCallback;

    public WidgetsListRequest(final DeskBaseAPIRepository repository, final HashMap extraParams, final ZDPortalCallback callback, final ZDPortalCallback.WidgetsListCallback widgetsCallback) {
        super(repository, extraParams, callback);
        this.apiRepository = repository;
        this.widgetsCallback = widgetsCallback;
    }

    @Override
    public final void run() {
        super.run();

        if (this.error != null) {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage(this.error.getErrorMsg());
            return;
        }
        DeskBaseAPIRepository.networkInterface.getWidgetsList(apiRepository.prefUtil.getAsapId(), params).enqueue(new WidgetsListHandler(this));

    }

}
