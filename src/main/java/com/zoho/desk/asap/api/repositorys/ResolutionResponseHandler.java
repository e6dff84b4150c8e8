package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.TicketResolution;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

/**
 * Delivers a downloaded ticket resolution, or the request failure, to the owner's
 * resolutionCallback.
 */
public final class ResolutionResponseHandler extends RetrofitResponseCallback<TicketResolution> {
    /**
     * The {@link TicketResolutionRequest} instance that initiated this handler.
     * This reference is used to access the request's callback to notify the result of the resolution retrieval.
     */
    public final TicketResolutionRequest owner;

    public ResolutionResponseHandler(TicketResolutionRequest ownerInstance) {
        owner = ownerInstance;
    }

    /**
     * The resolution is passed through unchanged.
     */
    @Override
    public final void onSuccess(TicketResolution response) {
        owner.callback.onResolutionDownloaded(response);
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        owner.callback.onException(exception);
    }
}
