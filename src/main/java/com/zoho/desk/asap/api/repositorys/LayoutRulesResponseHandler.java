package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.LayoutRulesList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

/**
 * Delivers the downloaded layout rules, or the request failure, to the owner's
 * layoutRulesCallback.
 */
public final class LayoutRulesResponseHandler extends RetrofitResponseCallback<LayoutRulesList> {
    /**
     * The {@link LayoutRulesRequest} instance that owns this handler.
     * It provides access to the callback for handling the downloaded layout rules response.
     */
    public final LayoutRulesRequest owner;

    public LayoutRulesResponseHandler(LayoutRulesRequest ownerInstance) {

        owner = ownerInstance;
    }

    /**
     * The parsed rules list is passed through unchanged; no filtering or checking happens here.
     */
    @Override
    public final void onSuccess(LayoutRulesList response) {
        owner.layoutRulesCallback.onLayoutRulesDownloaded(response);
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        owner.layoutRulesCallback.onException(exception);
    }
}
