/*
 * Fetches the ticket templates list once the base request step succeeds.
 * TemplatesListResponseHandler gets the reply along with this request, which keeps
 * templatesListCallback for the result.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class GetTemplatesListRequest extends BaseApiRequest {

	public final ZDPortalCallback.TemplatesListCallback templatesListCallback;

	public GetTemplatesListRequest(TicketRepository repository, HashMap params, ZDPortalCallback callback, ZDPortalCallback.TemplatesListCallback templatesListCallback) {
		super(repository, params, callback);
		this.templatesListCallback = templatesListCallback;
	}

	@Override
	public final void run() {
		super.run();
		// If the base step set an error, nothing is sent.
		if(error != null){
			return;
		}
		DeskBaseAPIRepository.networkInterface.getTicketTemplates(params, context).enqueue(new TemplatesListResponseHandler(this));
	}
}
