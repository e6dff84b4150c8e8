/*
 * Completes a thread update by routing the reply to the threadDetailsCallback of its
 * UpdateThreadTask. Exceptions go to onException, and the returned TicketThread goes to
 * onThreadDetailsCallback.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.TicketThread;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class ThreadDetailsHandler2 extends RetrofitResponseCallback<TicketThread> {
    public final UpdateThreadTask request;

    public ThreadDetailsHandler2(UpdateThreadTask request) {
        this.request = request;
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        request.threadDetailsCallback.onException(exception);
    }

    /**
     * The thread in the reply is handed on unchanged.
     */
    @Override
    public final void onSuccess(TicketThread response) {
        request.threadDetailsCallback.onThreadDetailsCallback(response);
    }


}
