package app.knowledgebase

import app.article.data.ArticleActionListRunner
import app.article.data.ArticleRatingRunner
import app.article.data.ArticleVersionQuery
import app.article.data.FilteredSearchFetcher
import app.article.data.PagedArticleActionListRunner
import app.article.data.PagedListLoader
import app.article.data.RecordLookupQuery

/**
 * Hands out the knowledge-base gateways: the ArticleRepository4 runners, each built over the
 * repository that KnowledgeBaseProvider shares.
 */
class DependencyModule private constructor() {

    /** An article in one version and locale (getArticleVersions). */
    fun createApiClientGateway(): ArticleVersionQuery = ArticleVersionQuery(KnowledgeBaseProvider.getDatabase())

    /** The portal-wide fetch that takes only the data source and the org id. */
    fun createModuleGateway(): RecordLookupQuery = RecordLookupQuery(KnowledgeBaseProvider.getDatabase())

    /** The portal-wide fetch that takes only the data source and the org id. */
    fun createConfigGateway(): RecordLookupQuery = RecordLookupQuery(KnowledgeBaseProvider.getDatabase())

    /** An article's actions, page by page. */
    fun createCommentGateway(): PagedArticleActionListRunner = PagedArticleActionListRunner(KnowledgeBaseProvider.getDatabase())

    /** An article's actions in one list. */
    fun createAttachmentGateway(): ArticleActionListRunner = ArticleActionListRunner(KnowledgeBaseProvider.getDatabase())

    /** The suggested articles of a ticket, page by page. */
    fun createLayoutGateway(): PagedListLoader = PagedListLoader(KnowledgeBaseProvider.getDatabase())

    /** The article search, filtered. */
    fun createFilterGateway(): FilteredSearchFetcher = FilteredSearchFetcher(KnowledgeBaseProvider.getDatabase())

    companion object {
        @JvmStatic
        val instance: DependencyModule = DependencyModule()

        /** The ratings of an article. */
        @JvmStatic
        fun createContactGateway(): ArticleRatingRunner = ArticleRatingRunner(KnowledgeBaseProvider.getDatabase())
    }
}
