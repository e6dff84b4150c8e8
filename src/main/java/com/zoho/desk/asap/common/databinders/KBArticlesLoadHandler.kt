package com.zoho.desk.asap.common.databinders

import com.zoho.desk.asap.api.response.KBArticlesList
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class KBArticlesLoadHandler(
    private val binder: RelatedArticlesBaseBinder,
    private val onArticles: (ArrayList<ZPlatformContentPatternData>) -> Unit
) : (KBArticlesList) -> Unit {

    /**
     * A null or empty result leaves the current list untouched; otherwise the
     * list is replaced, the last row takes lastArticlePattern if one is set, and then onArticles
     * and onLoaded are called.
     */
    override fun invoke(articlesList: KBArticlesList) { articlesList.data?.takeIf { it.isNotEmpty() }?.let { articles ->
        binder.run {
            currentListData.clear()
            articles.forEach {
                currentListData.add(ZPlatformContentPatternData(it.id, it))
            }
            if (lastArticlePattern != null) {
                currentListData.last().patternKey = lastArticlePattern
            }
            onArticles(currentListData)
            onLoaded()
        }
    } }
}
