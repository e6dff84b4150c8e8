/*
 * Converts the translated field values of a FieldsTranslatedValuesRequest from a Gson tree into an
 * org.json JSONObject, then hands them to translatedValuesCallback.
 */
package com.zoho.desk.asap.api.repositorys;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class FieldsTranslatedValuesHandler extends RetrofitResponseCallback<JsonObject> {

    public final FieldsTranslatedValuesRequest parent;

    public FieldsTranslatedValuesHandler(FieldsTranslatedValuesRequest parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(JsonObject response) {
        try {
            // The Gson JsonObject is serialized to a JSON string and then parsed by org.json, so
            // the callback gets a new JSONObject with the same content.
            parent.translatedValuesCallback.onFieldsTranslatedValuesDownloaded(new JSONObject(new Gson().toJson(response)));
        } catch (JSONException e) {
            // A JSONException during parsing is reported as a ZDPortalException with code 103 and
            // message "Parse Exception". In that case the download method of the callback is not
            // called.
            parent.translatedValuesCallback.onException(new ZDPortalException(103, "Parse Exception"));
        }

    }

    @Override
    public void onRequestError(ZDPortalException error) {
        parent.translatedValuesCallback.onException(error);
    }
}
