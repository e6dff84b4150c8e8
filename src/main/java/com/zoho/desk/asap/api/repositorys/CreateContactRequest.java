/*
 * Creates a contact from a caller-built JSON payload. run() lets the base request prepare and
 * stops if an error was recorded. Otherwise it enqueues the create call with the payload, the
 * inherited params and context, and a ContactHandler wrapping this request.
 */
package com.zoho.desk.asap.api.repositorys;

import com.google.gson.JsonObject;
import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class CreateContactRequest extends BaseApiRequest {
    /**
     * The payload is stored by reference and sent as given, so changes the caller makes to it
     * before run() executes are what goes out.
     */
    public final JsonObject body;
    public final ZDPortalCallback.ASAPContactCallback callback;

    public CreateContactRequest(SharedRepository sharedRepository, HashMap<String, String> parametersMap, ZDPortalCallback portalCallback, JsonObject jsonPayload, ZDPortalCallback.ASAPContactCallback callback) {
        super(sharedRepository, parametersMap, portalCallback);
        this.body = jsonPayload;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        // The create call is never issued when the base preparation leaves an error.
        if (error != null) {
            return;
        }
        DeskBaseAPIRepository.networkInterface.createContact(body, params, context).enqueue(new ContactHandler(this));
    }
}
