package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ValidationRulesList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

/**
 * Delivers downloaded validation rules, or the request failure, to the owner's
 * validationRulesCallback.
 */
public final class ValidationRulesResponseHandler extends RetrofitResponseCallback<ValidationRulesList> {
    /**
     * The {@link ValidationRulesRequest} instance that created this handler.
     * This is used to access the callback for notifying the result of the validation rules download.
     */
    public final ValidationRulesRequest owner;

    public ValidationRulesResponseHandler(ValidationRulesRequest ownerInstance) {

        owner = ownerInstance;
    }

    /**
     * The rules list is passed through unchanged; no rule is checked here.
     */
    @Override
    public final void onSuccess(ValidationRulesList response) {
        owner.validationRulesCallback.onValidationRulesDownloaded(response);
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        owner.validationRulesCallback.onException(exception);
    }
}
