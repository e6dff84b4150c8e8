/*
 * Looks up a contact by email address once super.run() finishes without error. The request is
 * enqueued with ContactByEmailHandler, so the result can reach contactCallback through this task.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class ContactByEmailTask extends BaseApiRequest {
    public final String email;
    public final ZDPortalCallback.ASAPContactCallback contactCallback;

    public ContactByEmailTask(SharedRepository repository, HashMap<String, String> params, ZDPortalCallback callback, String email, ZDPortalCallback.ASAPContactCallback contactCallback) {
        super(repository, params, callback);
        this.email = email;
        this.contactCallback = contactCallback;
    }

    @Override
    public void run() {
        super.run();
        // On error the lookup is skipped entirely, and contactCallback is not called from here.
        if (error != null) {
            /* Error raised */
            return;
        }
        DeskBaseAPIRepository.networkInterface.getContactByEmail(email, params, context).enqueue(new ContactByEmailHandler(this));
    }
}
