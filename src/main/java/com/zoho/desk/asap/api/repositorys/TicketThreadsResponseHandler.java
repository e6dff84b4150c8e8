package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.TicketThreads;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

/**
 * Delivers downloaded ticket threads, or the request failure, to the owner's threadsCallback.
 */
public final class TicketThreadsResponseHandler extends RetrofitResponseCallback<TicketThreads> {
    /**
     * Reference to the ThreadsRequest instance that initiated this handler.
     * This is used to access the callback to notify the result of the thread retrieval.
     */
    public final ThreadsRequest owner;

    public TicketThreadsResponseHandler(ThreadsRequest ownerInstance) {

        owner = ownerInstance;
    }

    /**
     * The threads are passed on as received.
     */
    @Override
    public final void onSuccess(TicketThreads response) {
        owner.threadsCallback.onThreadsDownloaded(response);
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        owner.threadsCallback.onException(exception);
    }
}
