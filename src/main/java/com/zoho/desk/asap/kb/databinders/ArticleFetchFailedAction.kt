/*
 * Reacts to a failed article fetch by first logging an article-not-available event when needed,
 * then passing the failure to the binder.
 */
package com.zoho.desk.asap.kb.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.common.utils.ZDPEvents
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class ArticleFetchFailedAction(
    private val binder: ArticleDetailsBinder,
    private val callback: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit
) : Function1<ZDPortalException, Unit> {
    override fun invoke(it: ZDPortalException) {
        // The event fires only after a locale switch, and it carries the permalink of whatever
        // article data the binder currently holds.
        if (binder.isLocaleChanged()) {
            binder.triggerAnEvent(ZDPEvents.EventName.KB_ARTICLE_NOT_AVAILABLE, ZDPEvents.EventScreen.ARTICLE_DETAIL, null, binder.articleData?.permalink)
        }
        binder.invokeOnFail(callback,it)
    }
}
