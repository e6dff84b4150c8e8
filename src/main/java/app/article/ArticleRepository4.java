/*
 * Declares the data-access contract for knowledge-base articles: reading details, lists, counts,
 * statistics, history and versions; editing fields, tags and content type; publishing, deleting
 * and voting; and clearing cached entries. Nearly every method takes a DataSource and an org id
 * first and a Continuation last, and returns Object. That is the Kotlin coroutine calling shape,
 * where the Object is either the result or the suspension marker, with the result then arriving
 * through the Continuation. Lists and maps are raw types, so only the implementation and its
 * callers fix their element types.
 */
package app.article;

import com.zoho.desk.constants.ArticleAction;
import com.zoho.desk.constants.ArticleActionSource;
import com.zoho.desk.constants.ArticleStatus;
import com.zoho.desk.constants.ArticleVersion;
import com.zoho.desk.constants.ArticleVote;
import com.zoho.desk.constants.CategorySortOrder;
import com.zoho.desk.constants.ContentType;
import com.zoho.desk.constants.Expiry;
import com.zoho.desk.constants.Permission;
import com.zoho.desk.constants.SortCriteria;
import com.zoho.desk.constants.SortOrder;
import com.zoho.desk.constants.TranslationState;
import com.zoho.desk.constants.UserType;
import com.zoho.desk.data.DataSource;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

public interface ArticleRepository4 {

    /**
     * articleId is a boxed Long here and in the related-articles and category-list methods, so
     * null can be passed, unlike the primitive long ids elsewhere.
     */
    Object getArticleDetail(DataSource dataSource, long orgId, Long articleId, Continuation continuation);

    /**
     * from and limit are paging inputs, as in every other method that takes them; the contract
     * sets no range or default for them.
     */
    Object getRelatedArticles(DataSource dataSource, long orgId, Long articleId, long portalId, int from, int limit, Continuation continuation);

    /**
     * fields is a raw List whose element type is left to the implementation, as with every fields
     * or fieldList parameter here.
     */
    Object getArticleListByCategory(DataSource dataSource, long orgId, Long categoryId, String locale, List fields, boolean isPublished, CategorySortOrder sortBy, int from, int limit, Continuation continuation);

    Object getArticleCount(DataSource dataSource, long orgId, Continuation continuation);

    Object getDraftArticles(DataSource dataSource, long orgId, long portalId, String searchStr, List fields, int from, int limit, Continuation continuation);

    Object getArticleViews(DataSource dataSource, long orgId, Continuation continuation);

    Object getArticleSuggestions(DataSource dataSource, long orgId, Long articleId, String topicId, boolean includeComments, int from, int limit, Continuation continuation);

    Object getArticleStatistics(DataSource dataSource, long orgId, long articleId, String view, Continuation continuation);

    Object getArticleRating(DataSource dataSource, long orgId, long articleId, String locale, long portalId, Continuation continuation);

    /**
     * paramsJSON is a raw Map of field updates; unlike the tag and content-type updates, it
     * carries no ifMatch value.
     */
    Object updateArticleFields(DataSource dataSource, long orgId, long articleId, Map paramsJSON, Continuation continuation);

    /**
     * ifMatch travels with the update here and in updateArticleContentType, the only two update
     * methods that take it.
     */
    Object updateArticleTags(DataSource dataSource, long orgId, long articleId, String ifMatch, List tags, Continuation continuation);

    Object updateArticleContentType(DataSource dataSource, long orgId, long articleId, String ifMatch, ContentType contentType, Continuation continuation);

    /**
     * logArticleAction and getArticleActions share the same locale, userType, action and
     * actionSource parameters, so a listing query can use the values a log call recorded; the
     * listing adds only from and limit.
     */
    Object logArticleAction(DataSource dataSource, long orgId, long articleId, String locale, UserType userType, ArticleAction action, ArticleActionSource actionSource, Continuation continuation);

    Object getArticleActions(DataSource dataSource, long orgId, long articleId, String locale, UserType userType, ArticleAction action, ArticleActionSource actionSource, int from, int limit, Continuation continuation);

    Object voteArticle(DataSource dataSource, long orgId, long articleId, String locale, ArticleVote vote, Continuation continuation);

    /**
     * categoryId is a primitive long here, so a draft call always carries a category id value and
     * null is not possible.
     */
    Object createArticleDraft(DataSource dataSource, long orgId, long categoryId, String locale, boolean enableNotification, String title, ContentType contentType, List tags, Continuation continuation);

    /**
     * deleteArticles and removeArticles have identical signatures; removeArticle is the single-id
     * form and takes a primitive long.
     */
    Object deleteArticles(DataSource dataSource, long orgId, List articleIds, Continuation continuation);

    Object publishArticles(DataSource dataSource, long orgId, long portalId, String locale, List articleIds, Continuation continuation);

    Object removeArticles(DataSource dataSource, long orgId, List articleIds, Continuation continuation);

    Object removeArticle(DataSource dataSource, long orgId, long articleId, Continuation continuation);

    Object getArticleAttachment(DataSource dataSource, long orgId, long articleId, String locale, long attachmentId, Continuation continuation);

    Object getArticleAudit(DataSource dataSource, long orgId, long articleId, Continuation continuation);

    Object getArticleFeedback(DataSource dataSource, long orgId, long articleId, String locale, List fieldList, int from, int limit, Continuation continuation);

    /**
     * ids is a single String rather than a List, unlike getArticlesByIds; the implementation sets
     * its format.
     */
    Object getSortedArticles(DataSource dataSource, long orgId, long categoryId, String ids, List fieldList, CategorySortOrder sortBy, Continuation continuation);

    Object getArticleHistory(DataSource dataSource, long orgId, long articleId, String locale, Continuation continuation);

    Object getArticleSummary(DataSource dataSource, long orgId, long articleId, String locale, Continuation continuation);

    Object getArticleTopics(DataSource dataSource, long orgId, List languages, Continuation continuation);

    /**
     * sortBy is a plain String here, while getArticleListByCategory takes a CategorySortOrder.
     */
    Object getCategoryArticles(DataSource dataSource, long orgId, long categoryId, long portalId, String locale, boolean includeContent, String sortBy, ContentType contentType, List fieldList, Continuation continuation);

    Object assignArticleTags(DataSource dataSource, long orgId, long articleId, String locale, List tags, Continuation continuation);

    Object translateArticle(DataSource dataSource, long orgId, long articleId, String locale, String previousTranslation, Continuation continuation);

    Object getArticlePage(DataSource dataSource, long orgId, long portalId, String cursor, int from, int limit, Continuation continuation);

    Object getArticlesByIds(DataSource dataSource, long orgId, List articleIds, Continuation continuation);

    /**
     * categoryId is boxed and can be null, and every enum filter is a reference too, so the
     * contract itself forces none of them to be set.
     */
    Object searchArticlesAdvanced(DataSource dataSource, long orgId, long portalId, String locale, SortCriteria sortBy, SortOrder order, List fields, Long categoryId, ArticleStatus status, Permission permission, Expiry expiry, TranslationState masterStatus, int from, int limit, Continuation continuation);

    Object getArticleVersions(DataSource dataSource, long orgId, long articleId, String locale, ArticleVersion versionType, List fields, Continuation continuation);

    Object getArticlesByStatus(DataSource dataSource, long orgId, long portalId, String searchStr, ArticleStatus status, Continuation continuation);

    Object getArticleByPermalink(DataSource dataSource, long orgId, long portalId, String permalink, Continuation continuation);

    Object searchArticles(DataSource dataSource, long orgId, long portalId, String searchStr, SortOrder order, List fields, int from, int limit, Continuation continuation);

    /**
     * The two cache-clearing methods take no DataSource, only the org id and, for a single entry,
     * the article id.
     */
    Object clearArticleCache(long orgId, Continuation continuation);

    Object clearCachedArticle(long orgId, long articleId, Continuation continuation);

    /**
     * clearAll takes no Continuation and returns void, so it completes synchronously, unlike every
     * other method here.
     */
    void clearAll();
}
