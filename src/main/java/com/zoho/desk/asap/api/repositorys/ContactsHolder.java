/*
 * Requests contacts by their ids once the base request step succeeds. ContactsResponseHandler gets
 * this request, which keeps contactsCallback for the result.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class ContactsHolder extends BaseApiRequest {

	public final ZDPortalCallback.ASAPContactsCallback contactsCallback;

	public ContactsHolder(SharedRepository repository, HashMap params, ZDPortalCallback callback, ZDPortalCallback.ASAPContactsCallback contactsCallback) {
		super(repository, params, callback);
		this.contactsCallback = contactsCallback;
	}

	@Override
	public final void run() {
		super.run();
		// A set error skips the network call.
		if(error != null)
			return;
		DeskBaseAPIRepository.networkInterface.getContactsByIds(params, context).enqueue(new ContactsResponseHandler(this));
	}
}
