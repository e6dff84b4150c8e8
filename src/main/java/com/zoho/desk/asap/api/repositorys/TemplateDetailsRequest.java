/*
 * Fetches the details of one ticket template by id. run lets BaseApiRequest.run fill params and
 * flag errors; with no error it enqueues the call with a TemplateDetailsHandler holding this
 * request.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class TemplateDetailsRequest extends BaseApiRequest {

    public final String templateId;
    public final ZDPortalCallback.TemplatesDetailsCallback templateCallback;

    public TemplateDetailsRequest(final TicketRepository repository, final HashMap extraParams, final ZDPortalCallback callback, final String templateId, final ZDPortalCallback.TemplatesDetailsCallback templateCallback) {
        super(repository, extraParams, callback);
        this.templateId = templateId;
        this.templateCallback = templateCallback;
    }

    @Override
    public final void run() {
        super.run();

        // When error is set the general callback was told in super.run, so nothing more is sent.
        if (this.error != null) {
            return;
        }

        DeskBaseAPIRepository.networkInterface.getTicketTemplateDetails(templateId, params, context).enqueue(new TemplateDetailsHandler(this));

    }
}
