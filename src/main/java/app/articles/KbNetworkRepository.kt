/*
 * Declares, as suspend functions, the knowledge-base calls the article code makes to the server.
 * Each one answers with a Result wrapping network.model types, a raw JsonObject, a Boolean or a
 * list of UpdateManyResultItem. Articles are addressed by Long ids and translations by String ids,
 * always together with the org id. The paged calls take an offset and a limit. KbArticleRepository
 * reaches fetchHelpCenter through this interface and maps its results to domain help centers.
 */
package app.articles

import com.zoho.desk.constants.ArticleAction
import com.zoho.desk.constants.ArticleActionSource
import com.zoho.desk.constants.ArticleStatus
import com.zoho.desk.constants.ArticleVersion
import com.zoho.desk.constants.ArticleVote
import com.zoho.desk.constants.CategorySortOrder
import com.zoho.desk.constants.ContentType
import com.zoho.desk.constants.Expiry
import com.zoho.desk.constants.Permission
import com.zoho.desk.constants.SortCriteria
import com.zoho.desk.constants.SortOrder
import com.zoho.desk.constants.TranslationState
import com.zoho.desk.constants.UserType
import kotlinx.serialization.json.JsonObject
import network.model.NetworkArticle
import network.model.NetworkArticleComment
import network.model.NetworkArticleFeedback
import network.model.NetworkArticlePresence
import network.model.NetworkArticleStatistics
import network.model.NetworkArticleTicketUsage
import network.model.NetworkCategory
import network.model.NetworkHelpCenter
import network.model.NetworkHistoryEvent
import network.model.NetworkInteractedUserWithAction
import network.model.NetworkKBPreference
import network.model.NetworkLikeDislikeCount
import network.model.NetworkRootCategory
import network.model.NetworkViewInsightsResponse
import network.model.UpdateManyResultItem

/**
 * The knowledge-base API of the help-desk server (articles, translations, categories, comments,
 * feedback, insights), as the article repositories of app.article call it. ArticleRemoteSource
 * implements it over HTTP. Every call returns a failed Result instead of throwing.
 */
interface KbNetworkRepository {
    /**
     * Lists a category's articles in one locale. The five filters before from are nullable, and
     * from and limit page the result.
     */
    suspend fun fetchArticleTranslations(
        orgId: Long, categoryId: Long, locale: String, sortBy: SortCriteria, sortOrder: SortOrder,
        include: List<String>, authorId: Long?, status: ArticleStatus?, permission: Permission?,
        expiryState: Expiry?, translationStatus: TranslationState?, from: Int, limit: Int,
    ): Result<List<NetworkArticle>>

    /**
     * departmentId may be null here, as in getSuggestedArticles, which takes a ticket id in place
     * of a search string.
     */
    suspend fun searchArticles(
        orgId: Long, departmentId: Long?, searchString: String, articlesOnly: Boolean, from: Int, limit: Int
    ): Result<List<NetworkArticle>>

    suspend fun getSuggestedArticles(
        orgId: Long, departmentId: Long?, ticketId: Long, from: Int, limit: Int
    ): Result<List<NetworkArticle>>

    /**
     * Reads a single translation at the given ArticleVersion, passing the include list along.
     */
    suspend fun fetchTranslation(
        orgId: Long, articleId: Long, translationId: String, version: ArticleVersion, include: List<String>
    ): Result<NetworkArticle>

    /**
     * Returns the updated NetworkArticle. updateTranslationStates instead sets several states at
     * once from a String-keyed map and answers only with a Boolean.
     */
    suspend fun updateTranslationStatus(
        orgId: Long, articleId: Long, translationId: String, status: ArticleStatus
    ): Result<NetworkArticle>

    suspend fun updateTranslationStates(
        orgId: Long, articleId: Long, translationStates: Map<String, TranslationState>
    ): Result<Boolean>

    /**
     * This call, the next two and approveComments each take a list of ids and answer with a list
     * of UpdateManyResultItem.
     */
    suspend fun updateArticlesStatus(orgId: Long, articleIds: List<Long>): Result<List<UpdateManyResultItem>>

    suspend fun moveToTrash(orgId: Long, ids: List<Long>): Result<List<UpdateManyResultItem>>

    suspend fun discardDrafts(orgId: Long, translationIds: List<Long>): Result<List<UpdateManyResultItem>>

    suspend fun scheduleAutoTranslate(orgId: Long, articleId: Long): Result<NetworkArticle>

    /**
     * voteOnTranslation and undoTranslationVote answer with a Boolean, not the updated article.
     */
    suspend fun voteOnTranslation(
        orgId: Long, articleId: Long, translationId: String, vote: ArticleVote
    ): Result<Boolean>

    suspend fun undoTranslationVote(orgId: Long, articleId: Long, translationId: String): Result<Boolean>

    suspend fun dissociateAttachments(
        orgId: Long, articleId: Long, translationId: String, attachments: List<String>
    ): Result<Boolean>

    /**
     * Takes a languageCode and the event names as strings, and pages with from and limit.
     */
    suspend fun fetchTranslationHistory(
        orgId: Long, articleId: Long, languageCode: String, events: List<String>, from: Int, limit: Int
    ): Result<List<NetworkHistoryEvent>>

    suspend fun checkArticlePresence(orgId: Long, categoryId: Long, locale: String): Result<List<NetworkArticlePresence>>

    /**
     * KbArticleRepository calls this for both network data sources. It turns a success holding
     * null into an empty list, and on failure it returns the failure without touching its store.
     */
    suspend fun fetchHelpCenter(orgId: Long): Result<List<NetworkHelpCenter>>

    suspend fun getKbPreferences(orgId: Long): Result<List<NetworkKBPreference>>

    /**
     * Returns one NetworkCategory rather than a list, ordered by a CategorySortOrder. The locale
     * here and the language in listRootCategories may both be null.
     */
    suspend fun fetchCategoryTree(
        orgId: Long, categoryId: Long, locale: String?, includes: List<String>, sortBy: CategorySortOrder
    ): Result<NetworkCategory>

    suspend fun listRootCategories(
        orgId: Long, departmentId: Long?, language: String?, include: List<String>, isTrashed: Boolean,
        sortOrder: CategorySortOrder, from: Int, limit: Int
    ): Result<List<NetworkRootCategory>>

    suspend fun getComments(
        orgId: Long, articleId: Long, translationId: String, sortBy: SortOrder, includeFields: List<String>,
        from: Int, limit: Int
    ): Result<List<NetworkArticleComment>>

    /**
     * attachmentIds is nullable here. updateComment instead takes a non-null attachments list and
     * an isPublic flag in place of isDraft.
     */
    suspend fun addComment(
        orgId: Long, articleId: Long, translationId: String, isDraft: Boolean, content: String,
        contentType: ContentType, attachmentIds: List<String>?
    ): Result<NetworkArticleComment>

    suspend fun updateComment(
        orgId: Long, articleId: Long, translationId: String, commentId: Long, isPublic: Boolean,
        content: String, contentType: ContentType, attachments: List<String>,
    ): Result<NetworkArticleComment>

    /**
     * This call and updateResolution return the response as a JsonObject, not decoded into a
     * model.
     */
    suspend fun addCommentAsTicket(orgId: Long, articleId: Long, locale: String, commentId: Long): Result<JsonObject>

    suspend fun approveComments(orgId: Long, commentIds: List<Long>): Result<List<UpdateManyResultItem>>

    /**
     * Unlike approveComments, trashing comments answers with a single Boolean.
     */
    suspend fun trashNetworkComments(orgId: Long, ids: List<Long>): Result<Boolean>

    /**
     * addFeedback targets one translation, postFeedback takes only the article id, and
     * addFeedbackAsTicket works from an existing feedback id.
     */
    suspend fun addFeedback(orgId: Long, articleId: Long, translationId: String, comment: String): Result<NetworkArticleFeedback>

    suspend fun postFeedback(orgId: Long, articleId: Long, comments: String): Result<NetworkArticleFeedback>

    suspend fun addFeedbackAsTicket(orgId: Long, feedbackId: Long): Result<NetworkArticleFeedback>

    suspend fun checkArticleFeedback(orgId: Long, articleId: Long): Result<Boolean>

    suspend fun updateResolution(orgId: Long, commentId: Long, content: String, contentType: ContentType): Result<JsonObject>

    suspend fun listTranslationFeedbacks(
        orgId: Long, articleId: Long, translationId: String, include: List<String>, from: Int, limit: Int
    ): Result<List<NetworkArticleFeedback>>

    suspend fun fetchViewInsights(orgId: Long, articleId: Long, datePeriod: String): Result<List<NetworkViewInsightsResponse>>

    suspend fun fetchTranslationInsights(orgId: Long, articleId: Long, translationId: String): Result<NetworkArticleStatistics>

    /**
     * The success value is nullable, so a successful call may still carry no count. actionSource
     * is optional here and in fetchInteractedUsers.
     */
    suspend fun getInteractedUser(
        orgId: Long, articleId: Long, languageCode: String, userType: UserType, action: ArticleAction,
        actionSource: ArticleActionSource?
    ): Result<NetworkLikeDislikeCount?>

    /**
     * locale is nullable here, though getInteractedUser requires a languageCode.
     */
    suspend fun fetchInteractedUsers(
        orgId: Long, articleId: Long, locale: String?, userType: UserType, action: ArticleAction,
        actionSource: ArticleActionSource?, from: Int, limit: Int
    ): Result<List<NetworkInteractedUserWithAction>>

    /**
     * Takes the ArticleAction values to reset for one translation, as a list.
     */
    suspend fun resetInsights(orgId: Long, articleId: Long, translationId: String, actions: List<ArticleAction>): Result<Boolean>

    /**
     * Pages with fromIndex and limit, the same pair the other paged calls name from and limit.
     */
    suspend fun getUsedTickets(
        orgId: Long, articleId: Long, languageCode: String, fromIndex: Int, limit: Int
    ): Result<List<NetworkArticleTicketUsage>>
}
