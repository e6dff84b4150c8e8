/*
 * Related-articles list for an article detail screen. It fetches through the knowledge-base API
 * repository with the article, locale and category given at construction, and reports clicks back
 * to the detail screen.
 */
package com.zoho.desk.asap.kb.databinders

import android.content.Context
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.KBArticlesList
import com.zoho.desk.asap.common.databinders.RelatedArticlesBaseBinder
import com.zoho.desk.asap.common.utils.ZDPEvents
import com.zoho.desk.asap.kb.repositorys.KBAPIRepo
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData

class RelatedArticlesBinder(
    c: Context,
    private var articleId: String,
    private var articleLocale: String,
    private var hideSideMenu : Boolean,
    private var categoryId : String?,
    private var onRelatedArticleClicked: ()->Unit,
    onLoaded : ()->Unit
) :
    RelatedArticlesBaseBinder(c,onLoaded = onLoaded) {


    private var apiRepo = KBAPIRepo(c)

    /**
     * The superclass handles the action first; opening a related article then notifies the owner
     * and logs a click event from the related-articles source.
     */
    override fun doPerform(actionKey: String, item: ZPlatformPatternData?) {
        super.doPerform(actionKey, item)
        if ("openArticleDetail" == actionKey){
            onRelatedArticleClicked.invoke()
            triggerAnEvent(ZDPEvents.EventName.KB_ARTICLE_CLICK, ZDPEvents.EventScreen.ARTICLE_DETAIL, ZDPEvents.EventSource.RELATED_ARTICLES, null)
        }
    }
    /**
     * The request uses the locale and category from construction; side-menu and pattern settings
     * are applied before the call.
     */
    override fun fetchRelatedArticles(
        articleLocale: String?,
        onSuccess: (KBArticlesList) -> Unit,
        onFailure: (ZDPortalException) -> Unit
    ) {
            setHideSideMenu(hideSideMenu)
            lastArticlePattern = "lastArticlePattern"
            apiRepo.getRelatedArticles(articleId,this.articleLocale,categoryId, onSuccess,onFailure)
    }
}
