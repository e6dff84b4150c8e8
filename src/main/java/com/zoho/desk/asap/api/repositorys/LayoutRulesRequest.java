/*
 * Enqueues the layout rules call with the inherited params and context, but only when the base run
 * sets no error.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

/**
 * Fetches layout rules selected only by params. LayoutRulesResponseHandler receives this request, which
 * holds layoutRulesCallback.
 */
public final class LayoutRulesRequest extends BaseApiRequest {

    public final ZDPortalCallback.LayoutRulesCallback layoutRulesCallback;

    public LayoutRulesRequest(TicketRepository repository, HashMap<String, String> params, ZDPortalCallback callback, ZDPortalCallback.LayoutRulesCallback layoutRulesCallback) {
        super(repository, params, callback);
        this.layoutRulesCallback = layoutRulesCallback;
    }

    @Override
    public final void run() {
        super.run();
        // If the base run left an error, the request ends here and layoutRulesCallback is not
        // invoked from this method.
        if (error != null) {
            return;
        }
        DeskBaseAPIRepository.networkInterface.getLayoutRules(params, context).enqueue(new LayoutRulesResponseHandler(this));
    }
}
