/*
 * Sends a topic-participants reply to the usersCallback of its TopicParticipantsTask: failures go
 * to onException, and the ASAPUsersList goes to onUsersDownloaded.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPUsersList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class ContactUsersHandler extends RetrofitResponseCallback<ASAPUsersList> {
    public final TopicParticipantsTask request;

    public ContactUsersHandler(TopicParticipantsTask request) {
        this.request = request;
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        request.usersCallback.onException(exception);
    }

    /**
     * The users list is forwarded without being read here.
     */
    @Override
    public final void onSuccess(ASAPUsersList response) {
        request.usersCallback.onUsersDownloaded(response);
    }


}
