/*
 * Delivers the outcome of a community category fetch to the categoryCallback held by the owning
 * CommunityCategoryRequest. A parsed CommunityCategory goes to onCommunityCategoryDownloaded, and
 * any ZDPortalException goes to onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityCategory;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class CommunityCategoryHandler extends RetrofitResponseCallback<CommunityCategory> {

    /**
     * The request is held only to reach its categoryCallback; nothing else on the owner is read.
     */
    public final CommunityCategoryRequest owner;

    public CommunityCategoryHandler(CommunityCategoryRequest owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(CommunityCategory communityCategory) {owner.categoryCallback.onCommunityCategoryDownloaded(communityCategory); }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        owner.categoryCallback.onException(exception);
    }
}
