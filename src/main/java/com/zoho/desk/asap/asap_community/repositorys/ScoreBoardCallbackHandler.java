/*
 * Adapts the portal SDK's scoreboard callback to two Kotlin function objects. Downloaded
 * ASAPScoreBoards go to the success function and a ZDPortalException goes to the error function,
 * each passed on unchanged.
 */
package com.zoho.desk.asap.asap_community.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPScoreBoards;

import kotlin.jvm.functions.Function1;

public final class ScoreBoardCallbackHandler implements ZDPortalCallback.ScoreBoardCallback {

    public final Function1 $onSuccessCallback;
    public final Function1 $onErrorCallback;

    /**
     * The error function is the first argument and the success function the second, the reverse of
     * the field order.
     */
    public ScoreBoardCallbackHandler(Function1 $onErrorCallback, Function1 $onSuccessCallback){
        this.$onErrorCallback = $onErrorCallback;
        this.$onSuccessCallback = $onSuccessCallback;
    }
    @Override
    public void onException(ZDPortalException e) {
        $onErrorCallback.invoke(e);
    }

    @Override
    public void onScoreBoardDownloaded(ASAPScoreBoards asapScoreBoards) {
        $onSuccessCallback.invoke(asapScoreBoards);
    }
}
