/*
 * Forwards a layouts reply to the layoutsCallback of the LayoutsTask it holds, calling onException
 * on error and onLayoutsDownloaded with the Layouts object on success.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.Layouts;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class LayoutsHandler extends RetrofitResponseCallback<Layouts> {
    public final LayoutsTask request;

    public LayoutsHandler(LayoutsTask request) {
        this.request = request;
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        request.layoutsCallback.onException(exception);
    }

    /**
     * The Layouts object is delivered as received.
     */
    @Override
    public final void onSuccess(Layouts response) {
        request.layoutsCallback.onLayoutsDownloaded(response);
    }


}
