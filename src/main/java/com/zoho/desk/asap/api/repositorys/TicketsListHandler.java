/*
 * Delivers a ticket-search reply to the TicketsSearchRequest's callback: errors go to onException
 * and the TicketsList to onTicketsListDownloaded.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.TicketsList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class TicketsListHandler extends RetrofitResponseCallback<TicketsList> {
    public final TicketsSearchRequest request;

    public TicketsListHandler(TicketsSearchRequest request) {
        this.request = request;
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        request.callback.onException(exception);
    }

    /**
     * The list is forwarded without filtering or paging here.
     */
    @Override
    public final void onSuccess(TicketsList response) {
        request.callback.onTicketsListDownloaded(response);
    }


}
