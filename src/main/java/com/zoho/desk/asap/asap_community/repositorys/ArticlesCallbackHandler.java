/*
 * Adapts the portal SDK's articles callback to two Kotlin function objects. A downloaded
 * KBArticlesList goes to the success function and a ZDPortalException goes to the error function,
 * each passed through unchanged.
 */
package com.zoho.desk.asap.asap_community.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.KBArticlesList;

import kotlin.jvm.functions.Function1;

public final class ArticlesCallbackHandler implements ZDPortalCallback.ArticlesCallback {

    public final Function1 $onSuccessCallback;
    public final Function1 $onErrorCallback;

    /**
     * The error function comes first in the argument list, which is the reverse of the field
     * order, so callers must pass the functions in that order.
     */
    public ArticlesCallbackHandler(Function1 $onErrorCallback, Function1 $onSuccessCallback){
        this.$onErrorCallback = $onErrorCallback;
        this.$onSuccessCallback = $onSuccessCallback;
    }
    @Override
    public void onException(ZDPortalException e) {
        $onErrorCallback.invoke(e);
    }

    @Override
    public void onArticlesDownloaded(KBArticlesList articlesList) {
        $onSuccessCallback.invoke(articlesList);

    }
}
