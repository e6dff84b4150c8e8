/*
 * Delivers a TicketThread downloaded for a ThreadDetailsRequest to its threadDetailsCallback
 * through onThreadDetailsCallback. A request failure goes to the same callback's onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.TicketThread;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class ThreadDetailsHandler extends RetrofitResponseCallback<TicketThread> {

    public final ThreadDetailsRequest parent;

    public ThreadDetailsHandler(ThreadDetailsRequest parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(TicketThread response) {
        parent.threadDetailsCallback.onThreadDetailsCallback(response);
    }

    @Override
    public void onRequestError(ZDPortalException error) {
        parent.threadDetailsCallback.onException(error);
    }
}
