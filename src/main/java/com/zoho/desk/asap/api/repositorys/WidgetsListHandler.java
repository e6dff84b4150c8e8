/*
 * Passes a widgets response, parsed as a raw List, to the WidgetsListRequest's widgetsCallback
 * through onWidgetsListDownloaded, and sends any ZDPortalException to onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

import java.util.List;

public final class WidgetsListHandler extends RetrofitResponseCallback<List> {

    /**
     * Gives access to the request's callback for both outcomes.
     */
    public final WidgetsListRequest request;

    public WidgetsListHandler(WidgetsListRequest request) {
        this.request = request;
    }

    @Override
    public final void onSuccess(List widgets) {
        request.widgetsCallback.onWidgetsListDownloaded(widgets);
    }

    @Override
    public final void onRequestError(ZDPortalException throwable) {
        request.widgetsCallback.onException(throwable);
    }
}
