/*
 * Success callback for the most-viewed fetch: saves the non-null article list under
 * MOST_VIEWED_ARTICLES through saveWidgetArticles, then leaves the dispatcher group; it ignores
 * both availability flags.
 */
package com.zoho.desk.asap.repositorys

import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup
import com.zoho.desk.asap.kb.entities.KBArticleEntity

class ViewedArticlesLoaded(
    private val group: ASAPDispatcherGroup,
    private val repository: HomeWidgetsRepository) :
    Function3<List<KBArticleEntity>, Boolean, Boolean, Unit> {
    override fun invoke(
        articlesList: List<KBArticleEntity>,
        isFourArticleAvailable: Boolean,
        isSixArticleAvailable: Boolean) {
        repository.saveWidgetArticles(articlesList, "MOST_VIEWED_ARTICLES")
        group.leave()
    }
}
