/*
 * Adapts the portal SDK's move-topic callback to Kotlin function objects. onTopicMoved calls the
 * no-argument success function, and an exception goes unchanged to the error function.
 */
package com.zoho.desk.asap.asap_community.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CommunityMoveTopicCallbackHandler implements ZDPortalCallback.CommunityMoveTopicCallback {

    public final Function0 $onSuccessCallback;
    public final Function1 $onErrorCallback;

    /**
     * Here the success function comes first, and it takes no argument because onTopicMoved
     * delivers no data.
     */
    public CommunityMoveTopicCallbackHandler(Function0 $onSuccessCallback, Function1 $onErrorCallback) {
        this.$onSuccessCallback = $onSuccessCallback;
        this.$onErrorCallback = $onErrorCallback;
    }
    @Override
    public void onException(ZDPortalException e) {
        $onErrorCallback.invoke(e);
    }

    @Override
    public void onTopicMoved() {
        $onSuccessCallback.invoke();
    }

}
