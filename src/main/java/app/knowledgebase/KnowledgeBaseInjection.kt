/*
 * Hands out knowledge base use cases, building each one fresh on every call around the single
 * articles repository that KnowledgeBaseProvider creates lazily and keeps. The group providers
 * call the single providers, so each group holds its own new use case objects, yet all of them
 * read and write through the same repository. A few group members come from Injection,
 * Injection.Providers or ModuleMetadataCache instead of the repository. The object keeps no state
 * of its own, so providers can be called in any order. After KnowledgeBaseProvider.reset(), later
 * calls get a new repository, while objects built earlier keep the old one.
 */
package app.knowledgebase

import app.article.ArticleRepository4
import app.injection.Injection
import app.module.ModuleMetadataCache
import app.usecase.AddCategoryUseCase
import app.usecase.AddCommentUseCase
import app.usecase.AddTranslationUseCase
import app.usecase.DeleteArticleUseCase
import app.usecase.DeleteCommentUseCase
import app.usecase.DeleteTranslationUseCase
import app.usecase.DislikeArticleUseCase
import app.usecase.DownloadAttachmentUseCase
import app.usecase.EditCommentUseCase
import app.usecase.FilterArticlesUseCase
import app.usecase.FollowArticleUseCase
import app.usecase.GetArticleCountUseCase
import app.usecase.GetArticleHistoryUseCase
import app.usecase.GetArticleUseCase
import app.usecase.GetArticlesUseCase
import app.usecase.GetAttachmentsUseCase
import app.usecase.GetCategoriesUseCase
import app.usecase.GetCategoryUseCase
import app.usecase.GetCommentsUseCase
import app.usecase.GetDraftsUseCase
import app.usecase.GetFeedbackUseCase
import app.usecase.GetKbPermissionsUseCase
import app.usecase.GetLocalesUseCase
import app.usecase.GetOwnersUseCase
import app.usecase.GetRecentArticlesUseCase
import app.usecase.GetRelatedArticlesUseCase
import app.usecase.GetSectionsUseCase
import app.usecase.GetTagsUseCase
import app.usecase.GetTemplatesUseCase
import app.usecase.GetTranslationsUseCase
import app.usecase.LikeArticleUseCase
import app.usecase.MoveArticleUseCase
import app.usecase.ReplyToCommentUseCase
import app.usecase.SearchArticlesUseCase
import app.usecase.SortArticlesUseCase
import app.usecase.SubmitFeedbackUseCase
import app.usecase.SyncArticlesUseCase
import app.usecase.UpdateArticleStatusUseCase
import app.usecase.UpdateCategoryUseCase
import app.article.usecases.ArticleDetailUseCases
import app.usecasegroup.ArticleListUseCases
import app.usecasegroup.AttachmentUseCases
import app.usecasegroup.CategoryUseCases
import app.usecasegroup.CommentUseCases
import app.usecasegroup.SearchUseCases
import app.usecasegroup.TranslationUseCases

/**
 * Creates the knowledge base use cases on top of the shared articles
 * repository, together with the groups of them built from these.
 */
object KnowledgeBaseInjection
{
    // Like every single provider here, nothing is cached: two calls return two objects that wrap
    // the same repository, so any state a use case keeps is not shared between callers.
    fun provideAddCategory(): AddCategoryUseCase = AddCategoryUseCase(provideRepository())

    fun provideSortArticles(): SortArticlesUseCase = SortArticlesUseCase(provideRepository())

    // The permission check goes into four groups (category, translation, article detail and
    // article list), and each group gets its own instance from a separate call.
    fun provideGetKbPermissions(): GetKbPermissionsUseCase = GetKbPermissionsUseCase(provideRepository())

    fun provideGetTags(): GetTagsUseCase = GetTagsUseCase(provideRepository())

    fun provideGetOwners(): GetOwnersUseCase = GetOwnersUseCase(provideRepository())

    fun provideGetTemplates(): GetTemplatesUseCase = GetTemplatesUseCase(provideRepository())

    fun provideGetCategories(): GetCategoriesUseCase = GetCategoriesUseCase(provideRepository())

    fun provideGetArticleCount(): GetArticleCountUseCase = GetArticleCountUseCase(provideRepository())

    fun provideMoveArticle(): MoveArticleUseCase = MoveArticleUseCase(provideRepository())

    // Arguments are positional and must keep the constructor's order. All six are built in this
    // object on the shared repository, including the article lookup and the permission check that
    // sit beside the category operations.
    fun provideCategoryUseCases(): CategoryUseCases =
        CategoryUseCases(
            provideGetArticles(),
            provideGetCategory(),
            provideAddCategory(),
            provideUpdateCategory(),
            provideGetArticle(),
            provideGetKbPermissions()
        )

    fun provideDislikeArticle(): DislikeArticleUseCase = DislikeArticleUseCase(provideRepository())

    fun provideAddTranslation(): AddTranslationUseCase = AddTranslationUseCase(provideRepository())

    fun provideSubmitFeedback(): SubmitFeedbackUseCase = SubmitFeedbackUseCase(provideRepository())

    fun provideUpdateCategory(): UpdateCategoryUseCase = UpdateCategoryUseCase(provideRepository())

    fun provideDeleteArticle(): DeleteArticleUseCase = DeleteArticleUseCase(provideRepository())

    fun provideLikeArticle(): LikeArticleUseCase = LikeArticleUseCase(provideRepository())

    fun provideGetFeedback(): GetFeedbackUseCase = GetFeedbackUseCase(provideRepository())

    fun provideDownloadAttachment(): DownloadAttachmentUseCase = DownloadAttachmentUseCase(provideRepository())

    fun provideUpdateArticleStatus(): UpdateArticleStatusUseCase = UpdateArticleStatusUseCase(provideRepository())

    fun provideGetArticleHistory(): GetArticleHistoryUseCase = GetArticleHistoryUseCase(provideRepository())

    // Of the groups built here, only ArticleListUseCases includes sync, next to the filter and
    // sort use cases.
    fun provideSyncArticles(): SyncArticlesUseCase = SyncArticlesUseCase(provideRepository())

    /** The shared articles repository every use case works on. */
    fun provideRepository(): ArticleRepository4 = KnowledgeBaseProvider.getDatabase()

    fun provideGetAttachments(): GetAttachmentsUseCase = GetAttachmentsUseCase(provideRepository())

    fun provideGetLocales(): GetLocalesUseCase = GetLocalesUseCase(provideRepository())

    fun provideReplyToComment(): ReplyToCommentUseCase = ReplyToCommentUseCase(provideRepository())

    fun provideEditComment(): EditCommentUseCase = EditCommentUseCase(provideRepository())

    fun provideDeleteComment(): DeleteCommentUseCase = DeleteCommentUseCase(provideRepository())

    fun provideDeleteTranslation(): DeleteTranslationUseCase = DeleteTranslationUseCase(provideRepository())

    // Both members wrap the shared repository, so search results and plain article lists come from
    // the same repository.
    fun provideSearchUseCases(): SearchUseCases =
        SearchUseCases(provideGetArticles(), provideSearchArticles())

    // The first argument comes from Injection.Providers instead of provideRepository. Only the
    // last two members are backed by the shared articles repository.
    fun provideAttachmentUseCases(): AttachmentUseCases =
        AttachmentUseCases(
            Injection.Providers.provideGetAttachmentRestrictions(),
            provideGetAttachments(),
            provideDownloadAttachment()
        )

    // Four translation and locale use cases plus the article lookup and the permission check make
    // up the group, each a new instance.
    fun provideTranslationUseCases(): TranslationUseCases =
        TranslationUseCases(
            provideGetTranslations(),
            provideAddTranslation(),
            provideGetLocales(),
            provideDeleteTranslation(),
            provideGetArticle(),
            provideGetKbPermissions()
        )

    // The constructor takes fourteen positional arguments. Twelve are built here on the shared
    // repository, while the custom module provider and the module metadata cache come from
    // elsewhere; ArticleListUseCases takes the same two outside dependencies.
    fun provideArticleDetailUseCases(): ArticleDetailUseCases =
        ArticleDetailUseCases(
            provideGetCategories(),
            provideGetArticles(),
            provideLikeArticle(),
            provideDislikeArticle(),
            provideGetSections(),
            provideGetFeedback(),
            provideSubmitFeedback(),
            provideGetRelatedArticles(),
            provideUpdateArticleStatus(),
            provideDeleteArticle(),
            provideGetKbPermissions(),
            Injection.Providers.provideGetCustomModule(),
            ModuleMetadataCache.getInstance(),
            provideGetArticleHistory()
        )

    // Every member is backed by the repository, so this group needs nothing from Injection; the
    // article lookup sits beside the five comment operations.
    fun provideCommentUseCases(): CommentUseCases =
        CommentUseCases(
            provideGetComments(),
            provideAddComment(),
            provideEditComment(),
            provideDeleteComment(),
            provideReplyToComment(),
            provideGetArticle()
        )

    // The constructor takes eleven positional arguments. The first seven are repository-backed use
    // cases built here. They are followed by the custom module provider, the metadata cache, the
    // departments provider from Injection.Providers and the use case handler, which is the only
    // member taken from Injection directly.
    fun provideArticleListUseCases(): ArticleListUseCases =
        ArticleListUseCases(
            provideGetCategories(),
            provideGetSections(),
            provideGetArticleCount(),
            provideFilterArticles(),
            provideGetKbPermissions(),
            provideSortArticles(),
            provideSyncArticles(),
            Injection.Providers.provideGetCustomModule(),
            ModuleMetadataCache.getInstance(),
            Injection.Providers.provideGetMyDepartments(),
            Injection.provideUseCaseHandler()
        )

    fun provideFilterArticles(): FilterArticlesUseCase = FilterArticlesUseCase(provideRepository())

    fun provideGetSections(): GetSectionsUseCase = GetSectionsUseCase(provideRepository())

    // None of the groups here include this use case, so callers take it straight from this
    // provider.
    fun provideGetRecentArticles(): GetRecentArticlesUseCase = GetRecentArticlesUseCase(provideRepository())

    fun provideAddComment(): AddCommentUseCase = AddCommentUseCase(provideRepository())

    fun provideGetRelatedArticles(): GetRelatedArticlesUseCase = GetRelatedArticlesUseCase(provideRepository())

    fun provideSearchArticles(): SearchArticlesUseCase = SearchArticlesUseCase(provideRepository())

    fun provideGetDrafts(): GetDraftsUseCase = GetDraftsUseCase(provideRepository())

    // Article listing feeds the category, search and article detail groups.
    fun provideGetArticles(): GetArticlesUseCase = GetArticlesUseCase(provideRepository())

    fun provideGetTranslations(): GetTranslationsUseCase = GetTranslationsUseCase(provideRepository())

    fun provideGetComments(): GetCommentsUseCase = GetCommentsUseCase(provideRepository())

    fun provideFollowArticle(): FollowArticleUseCase = FollowArticleUseCase(provideRepository())

    fun provideGetCategory(): GetCategoryUseCase = GetCategoryUseCase(provideRepository())

    // GetArticleUseCase goes into three groups (category, translation and comment), each through
    // its own call.
    fun provideGetArticle(): GetArticleUseCase = GetArticleUseCase(provideRepository())
}
