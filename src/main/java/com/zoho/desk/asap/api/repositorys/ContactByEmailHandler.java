/*
 * Relays the result of a contact lookup to the owning task's contactCallback. Success passes the
 * ASAPContact on, and failure passes the exception.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPContact;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class ContactByEmailHandler extends RetrofitResponseCallback {

	public final ContactByEmailTask owner;

	public ContactByEmailHandler(ContactByEmailTask contactByEmailTask) {
		this.owner = contactByEmailTask;
	}

	@Override
	public final void onSuccess(Object value) {
		// A success value of another type throws ClassCastException here.
		ASAPContact response = (ASAPContact) value;
		owner.contactCallback.onContactDownloaded(response);
	}

	@Override
	public final void onRequestError(ZDPortalException exception) {
		owner.contactCallback.onException(exception);
	}
}
