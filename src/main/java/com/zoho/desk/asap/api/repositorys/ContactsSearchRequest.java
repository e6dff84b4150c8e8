/*
 * Searches contacts by account. run() lets the base request prepare, returns early if that set an
 * error, and otherwise enqueues the contact search with the inherited params and context, wrapping
 * this request in a ContactsHandler for the reply.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class ContactsSearchRequest extends BaseApiRequest {
    public final ZDPortalCallback.ASAPContactsCallback callback;

    public ContactsSearchRequest(SharedRepository sharedRepository, HashMap<String, String> parametersMap, ZDPortalCallback portalCallback, ZDPortalCallback.ASAPContactsCallback callback) {
        super(sharedRepository, parametersMap, portalCallback);
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        // Only a null error after super.run() lets the search go out; a non-null one ends the job
        // silently from here.
        if (error != null) {
            return;
        }
        DeskBaseAPIRepository.networkInterface.searchContactsByAccount(params, context).enqueue(new ContactsHandler(this));
    }
}
