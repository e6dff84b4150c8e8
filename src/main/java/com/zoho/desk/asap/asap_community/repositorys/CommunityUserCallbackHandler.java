/*
 * Adapts the portal SDK's community-user callback to two Kotlin function objects. A downloaded
 * ASAPCommunityUser goes to the success function and a ZDPortalException goes to the error
 * function, each passed on unchanged.
 */
package com.zoho.desk.asap.asap_community.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPCommunityUser;

import kotlin.jvm.functions.Function1;

public final class CommunityUserCallbackHandler implements ZDPortalCallback.CommunityUserCallback {

    public final Function1 $onErrorCallback;
    public final Function1 $onSuccessCallback;

    /**
     * The error function is the first argument and the success function the second, the reverse of
     * the field order.
     */
    public CommunityUserCallbackHandler(Function1 $onErrorCallback, Function1 $onSuccessCallback) {
        this.$onErrorCallback = $onErrorCallback;
        this.$onSuccessCallback = $onSuccessCallback;
    }
    @Override
    public void onException(ZDPortalException e) {
        $onErrorCallback.invoke(e);
    }

    @Override
    public void onUserDownloaded(ASAPCommunityUser asapCommunityUser) {
        $onSuccessCallback.invoke(asapCommunityUser);
    }

}
