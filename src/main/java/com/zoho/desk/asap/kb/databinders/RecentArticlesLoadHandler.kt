package com.zoho.desk.asap.kb.databinders

import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup
import com.zoho.desk.asap.kb.R
import com.zoho.desk.asap.kb.entities.KBArticleEntity
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

/**
 * Rebuilds the binder's recent-articles section from a fetched page. It adds a header row with id
 * "0", then the article rows from getAsDataList, then a show-more row when more are available.
 * Finally it calls leave on the group it was given.
 */
internal class RecentArticlesLoadHandler(private val binder: CategoriesListBinder,
                                         private val group: ASAPDispatcherGroup) : (List<KBArticleEntity>, Boolean, Boolean) -> Unit {
    override fun invoke(list: List<KBArticleEntity>, moreAvailable: Boolean, locationAware: Boolean) {
        binder.apply {
            // The section is cleared first, so a reload replaces the old rows instead of adding to
            // them.
            recentArticlesData.clear()
            val header = ZPlatformContentPatternData("0", deskCommonUtil.getString(context, R.string.DeskPortal_Helpcenter_articles_recent_articles), "zpSectionHeaderPattern")
            recentArticlesData.add(header)
            recentArticlesData.addAll(getAsDataList(list, moreAvailable))
            if (moreAvailable) {
                // The id "recentArticles" marks this show-more row as belonging to the recent
                // section.
                val showMore = ZPlatformContentPatternData("recentArticles", deskCommonUtil.getString(context, com.zoho.desk.asap.common.R.string.DeskPortal_Label_show_more), "zpShowMorePattern")
                recentArticlesData.add(showMore)
            }
            // leave is called only after the header, rows and optional show-more row are all in
            // place.
            group.leave()
        }
    }
}
