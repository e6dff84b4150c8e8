/*
 * Passes a ticket count response to the ticketsCountCallback of its TicketsCountTask owner,
 * converting the Gson object to an org.json JSONObject first.
 */
package com.zoho.desk.asap.api.repositorys;

import com.google.gson.Gson;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class TicketsCountHandler extends RetrofitResponseCallback {
    public final TicketsCountTask owner;

    @Override
    public final void onRequestError(final ZDPortalException exception) {
        owner.ticketsCountCallback.onException(exception);
    }

    @Override
    public final void onSuccess(Object result) {
        final com.google.gson.JsonObject countJson = (com.google.gson.JsonObject)result;
                try {
                    // Gson writes the tree as a JSON string that the org.json constructor parses
                    // again, so {"open":3} arrives as a JSONObject with the same key and value.
                    owner.ticketsCountCallback.onTicketsCountDownloaded(new JSONObject(new Gson().toJson(countJson)));
                }
                catch(JSONException e) {
                    // A failed parse reaches the callback as error code 103 instead.
                    owner.ticketsCountCallback.onException(new ZDPortalException(103, "Parse Exception"));
                }
    }

    public TicketsCountHandler(final TicketsCountTask owner) {
        super();
        this.owner = owner;
    }
}
