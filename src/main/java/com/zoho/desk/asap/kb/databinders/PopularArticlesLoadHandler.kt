package com.zoho.desk.asap.kb.databinders

import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup
import com.zoho.desk.asap.kb.R
import com.zoho.desk.asap.kb.entities.KBArticleEntity
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

/**
 * Rebuilds the binder's popular-articles section from a fetched page. It adds a header row, then
 * the article rows from getAsDataList, then a show-more row when more are available. Finally it
 * calls leave on the group it was given.
 */
internal class PopularArticlesLoadHandler(private val binder: CategoriesListBinder,
                                          private val group: ASAPDispatcherGroup) : (List<KBArticleEntity>, Boolean, Boolean) -> Unit {
    override fun invoke(list: List<KBArticleEntity>, moreAvailable: Boolean, locationAware: Boolean) {
        binder.apply {
            // The section is cleared first, so a repeated load replaces the rows instead of adding
            // to them.
            popularArticlesData.clear()
            // Header id "1" keeps it apart from the recent-articles header, which uses "0".
            val header = ZPlatformContentPatternData("1", deskCommonUtil.getString(context, R.string.DeskPortal_Helpcenter_articles_popular_articles), "zpSectionHeaderPattern")
            popularArticlesData.add(header)
            popularArticlesData.addAll(getAsDataList(list, moreAvailable))
            if (moreAvailable) {
                // The id "popularArticles" tells this show-more row apart from the one in the
                // recent section.
                val showMore = ZPlatformContentPatternData("popularArticles", deskCommonUtil.getString(context, com.zoho.desk.asap.common.R.string.DeskPortal_Label_show_more), "zpShowMorePattern")
                popularArticlesData.add(showMore)
            }
            // leave is called last, after the section is complete.
            group.leave()
        }
    }
}
