/*
 * Forwards template details, received as an untyped HashMap with string keys, to the
 * templateCallback of the TemplateDetailsRequest. A request error goes to that callback's
 * onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

import java.util.HashMap;

public final class TemplateDetailsHandler extends RetrofitResponseCallback<HashMap<String, Object>> {

    public final TemplateDetailsRequest parent;

    public TemplateDetailsHandler(TemplateDetailsRequest parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(HashMap<String, Object> response) {
        parent.templateCallback.onTemplateDetailsDownloaded(response);
    }

    @Override
    public void onRequestError(ZDPortalException error) {
        parent.templateCallback.onException(error);
    }

}
