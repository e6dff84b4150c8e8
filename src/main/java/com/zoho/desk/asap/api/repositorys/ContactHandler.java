/*
 * Delivers the outcome of a contact creation to the CreateContactRequest's callback, sending
 * errors to onException and the returned ASAPContact to onContactDownloaded.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPContact;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class ContactHandler extends RetrofitResponseCallback<ASAPContact> {
    public final CreateContactRequest request;

    public ContactHandler(CreateContactRequest request) {
        this.request = request;
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        request.callback.onException(exception);
    }

    /**
     * The contact in the response is handed on unchanged.
     */
    @Override
    public final void onSuccess(ASAPContact response) {
        request.callback.onContactDownloaded(response);
    }


}
