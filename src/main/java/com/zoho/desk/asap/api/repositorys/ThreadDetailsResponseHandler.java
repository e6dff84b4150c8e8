package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.TicketThread;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

/**
 * Reports a TicketThread, or the exception, to ThreadDetailsRequest2's callback.
 */
public final class ThreadDetailsResponseHandler extends RetrofitResponseCallback {

    public final ThreadDetailsRequest2 parent;

    public ThreadDetailsResponseHandler(ThreadDetailsRequest2 request) {
        this.parent = request;
    }

    @Override
    public final void onSuccess(Object result) {
        // Other result types throw ClassCastException.
        TicketThread response = (TicketThread) result;
        parent.callback.onThreadDetailsCallback(response);
    }

    @Override
    public final void onRequestError(ZDPortalException e) {
        parent.callback.onException(e);
    }

}
