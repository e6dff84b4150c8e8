/*
 * Adapts the portal SDK's badges callback to two Kotlin function objects. Downloaded ASAPBadges go
 * to the success function and a ZDPortalException goes to the error function, each unchanged.
 */
package com.zoho.desk.asap.asap_community.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPBadges;

import kotlin.jvm.functions.Function1;

public final class BadgesCallbackHandler implements ZDPortalCallback.BadgesCallback {

    public final Function1 $onSuccessCallback;
    public final Function1 $onErrorCallback;

    /**
     * The error function is the first argument and the success function the second, the reverse of
     * the field order.
     */
    public BadgesCallbackHandler(Function1 $onErrorCallback, Function1 $onSuccessCallback){
        this.$onErrorCallback = $onErrorCallback;
        this.$onSuccessCallback = $onSuccessCallback;
    }

    @Override
    public void onBadgesDownloaded(ASAPBadges asapBadges) {
        $onSuccessCallback.invoke(asapBadges);
    }

    @Override
    public void onException(ZDPortalException e) {
        $onErrorCallback.invoke(e);
    }
}
