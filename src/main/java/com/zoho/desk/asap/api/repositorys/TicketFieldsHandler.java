/*
 * Forwards a ticket fields response to the TicketFieldsRequest's ticketFieldsCallback. A parsed
 * TicketFieldsList goes to onTicketFieldsDownloaded, and a ZDPortalException goes to onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.TicketFieldsList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class TicketFieldsHandler extends RetrofitResponseCallback<TicketFieldsList> {

    /**
     * The originating request, whose ticketFieldsCallback gets success and failure alike.
     */
    public final TicketFieldsRequest request;

    public TicketFieldsHandler(TicketFieldsRequest request) {
        this.request = request;
    }

    @Override
    public final void onSuccess(TicketFieldsList ticketFieldsList) {
        request.ticketFieldsCallback.onTicketFieldsDownloaded(ticketFieldsList);
    }

    @Override
    public final void onRequestError(ZDPortalException throwable) {
        request.ticketFieldsCallback.onException(throwable);
    }
}
