package com.zoho.desk.asap.api.repositorys;

import com.google.gson.Gson;
import com.google.gson.h_2;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands translated field values to the parent's callback as a JSONObject.
 */
public final class FieldsTranslatedValuesHandler extends RetrofitResponseCallback<h_2> {

    public final FieldsTranslatedValuesRequest parent;

    public FieldsTranslatedValuesHandler(FieldsTranslatedValuesRequest parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(h_2 response) {
        try {
            parent.fieldsTranslatedValuesCallback.onFieldsTranslatedValuesDownloaded(new JSONObject(new Gson().s(response)));
        } catch (JSONException e) {
            parent.fieldsTranslatedValuesCallback.onException(new ZDPortalException(103, "Parse Exception"));
        }

    }

    @Override
    public void onRequestError(ZDPortalException error) {
        parent.fieldsTranslatedValuesCallback.onException(error);
    }
}
