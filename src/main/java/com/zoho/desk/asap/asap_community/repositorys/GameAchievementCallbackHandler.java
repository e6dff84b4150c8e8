/*
 * Adapts the portal SDK's game-achievement callback to two Kotlin function objects. A downloaded
 * ASAPGameAchievement goes to the success function and a ZDPortalException goes to the error
 * function, each passed on unchanged.
 */
package com.zoho.desk.asap.asap_community.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPGameAchievement;

import kotlin.jvm.functions.Function1;

public final class GameAchievementCallbackHandler implements ZDPortalCallback.GameAchievementCallback {

    public final Function1 $onSuccessCallback;
    public final Function1 $onErrorCallback;

    /**
     * The error function is the first argument and the success function the second, the reverse of
     * the field order.
     */
    public GameAchievementCallbackHandler(Function1 $onErrorCallback, Function1 $onSuccessCallback){
        this.$onErrorCallback = $onErrorCallback;
        this.$onSuccessCallback = $onSuccessCallback;
    }

    @Override
    public void onException(ZDPortalException e) {
        $onErrorCallback.invoke(e);
    }

    @Override
    public void onGameAchievementDownloaded(ASAPGameAchievement asapGameAchievements) {
        $onSuccessCallback.invoke(asapGameAchievements);
    }

}
