/*
 * Handles the reply of the unreplied topics call for UnrepliedTopicsRequest. A parsed
 * DeskTopicsList goes to topicsCallback.onCommunityTopicsDownloaded, and a ZDPortalException goes
 * to topicsCallback.onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.DeskTopicsList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class UnrepliedTopicsHandler extends RetrofitResponseCallback<DeskTopicsList> {

    /**
     * Only the owner's topicsCallback is read.
     */
    public final UnrepliedTopicsRequest owner;

    public UnrepliedTopicsHandler(UnrepliedTopicsRequest owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(DeskTopicsList deskTopicsList) {owner.topicsCallback.onCommunityTopicsDownloaded(deskTopicsList); }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        owner.topicsCallback.onException(exception);
    }
}
