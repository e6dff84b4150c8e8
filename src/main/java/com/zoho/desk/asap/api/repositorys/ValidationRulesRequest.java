/*
 * Fetches the ticket validation rules: after the base run, getValidationRules is queued with
 * params and context, and ValidationRulesResponseHandler reports through the
 * validationRulesCallback held here.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class ValidationRulesRequest extends BaseApiRequest {
    public final ZDPortalCallback.ValidationRulesCallback validationRulesCallback;

    public ValidationRulesRequest(TicketRepository self, HashMap params, ZDPortalCallback callback, ZDPortalCallback.ValidationRulesCallback validationRulesCallback) {
        super(self, params, callback);
        this.validationRulesCallback = validationRulesCallback;
    }

    @Override
    public final void run() {
        super.run();
        // A set error from the base run stops the request without a call or a log.
        if (error != null) {
            return;
        }

        DeskBaseAPIRepository.networkInterface.getValidationRules(params, context).enqueue(new ValidationRulesResponseHandler(this));
    }
}
