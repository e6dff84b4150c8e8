/*
 * Fetches translated values of ticket fields through the network interface. run relies on
 * BaseApiRequest.run to put portalId and extra params into params and to flag offline or pending
 * errors, then enqueues with a FieldsTranslatedValuesHandler built on this request.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class FieldsTranslatedValuesRequest extends BaseApiRequest {

    public final ZDPortalCallback.FieldsTranslatedValuesCallback translatedValuesCallback;

    public FieldsTranslatedValuesRequest(final TicketRepository repository, final HashMap extraParams, final ZDPortalCallback callback, final ZDPortalCallback.FieldsTranslatedValuesCallback translatedValuesCallback) {
        super(repository, extraParams, callback);
        this.translatedValuesCallback = translatedValuesCallback;
    }

    @Override
    public final void run() {
        super.run();

        if (this.error != null) {
            return;
        }

        DeskBaseAPIRepository.networkInterface.getTicketFieldsTranslatedValues(params, context).enqueue(new FieldsTranslatedValuesHandler(this));

    }
}
