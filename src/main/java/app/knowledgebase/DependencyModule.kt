package app.knowledgebase

import app.article.data.ArticleActionListRunner
import app.article.data.ArticleDateRunner
import app.article.data.ArticleStatusQuery
import app.article.data.ArticleVoteSubmitter
import app.article.data.BatchFetcher
import app.article.data.CategoryArticleListRunner
import app.article.data.FilterMapQuery
import app.article.data.GetKBPreferences
import app.article.data.ListByIdLoader
import app.article.data.ListSearchFetcher
import app.article.data.SortedPageQuery
import app.article.data.ListLoader
import app.article.data.IdListLoader
import app.article.data.IdListFetcher
import app.article.data.ContentListLoader
import app.article.data.ContentSearchQuery
import app.article.usecases.ArticleCommentUseCases
import app.article.usecases.ArticleCommentEditorUseCases
import app.article.data.ListPageQuery
import app.article.data.LongKeyFetcher
import app.article.data.IdLookup
import app.article.data.ContentTypeFetcher
import app.article.data.StringFieldLoader
import app.article.data.ArticleSearchRunner
import app.article.usecases.ArticleFeedbackUseCases
import app.article.data.PagedListQuery
import app.article.data.StringQueryFetcher
import app.article.data.TimeRangeFetcher
import app.article.usecases.ArticleDetailUseCases
import app.provider.AppProviders
import usecase.UseCaseExecutor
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

    /** An article's history, page by page, filtered by event. */
    fun createReportGateway(): PagedListQuery = PagedListQuery(KnowledgeBaseProvider.getDatabase())

    /** The article feedback screen's requests. */
    fun createArticleUseCase(): ArticleFeedbackUseCases = KnowledgeBaseProvider.getDatabase().let { repository ->
        ArticleFeedbackUseCases(
            ListPageQuery(repository), LongKeyFetcher(repository), IdLookup(repository),
            ContentTypeFetcher(repository), StringFieldLoader(repository), ArticleSearchRunner(repository)
        )
    }

    /** The article comments screen's requests: list, trash, convert to ticket, approve. */
    fun createCommentUseCases(): ArticleCommentUseCases = KnowledgeBaseProvider.getDatabase().let { repository ->
        ArticleCommentUseCases(
            SortedPageQuery(repository), ListLoader(repository), IdListLoader(repository), IdListFetcher(repository),
            ArticleSearchRunner(repository), CategoryArticleListRunner(repository)
        )
    }

    /** The article comment editor's requests. */
    fun createCommentEditorUseCases(): ArticleCommentEditorUseCases = KnowledgeBaseProvider.getDatabase().let { repository ->
        ArticleCommentEditorUseCases(
            AppProviders.UseCaseProvider.createAttachmentRestrictionsUseCase(), ContentListLoader(repository), ContentSearchQuery(repository)
        )
    }

    /** The article screen's requests (ArticleCategoryViewModel), each runner over the shared repository. */
    fun createArticleDetailUseCases(): ArticleDetailUseCases = KnowledgeBaseProvider.getDatabase().let { repository ->
        ArticleDetailUseCases(
            GetKBPreferences(repository), ArticleVersionQuery(repository), StringQueryFetcher(repository),
            ArticleVoteSubmitter(repository), ArticleDateRunner(repository), BatchFetcher(repository),
            ListByIdLoader(repository), ListSearchFetcher(repository), ArticleStatusQuery(repository),
            TimeRangeFetcher(repository), CategoryArticleListRunner(repository),
            AppProviders.UseCaseProvider.provideGetCustomModule(), UseCaseExecutor.instance, FilterMapQuery(repository)
        )
    }

    companion object {
        @JvmStatic
        val instance: DependencyModule = DependencyModule()

        /** The ratings of an article. */
        @JvmStatic
        fun createContactGateway(): ArticleRatingRunner = ArticleRatingRunner(KnowledgeBaseProvider.getDatabase())
    }
}
