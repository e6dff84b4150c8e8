/*
 * Declares the data-access contract for a knowledge base, covering organizations, departments,
 * categories, sections and articles, plus per-article records such as versions, tags, attachments,
 * comments, feedback, followers and activities. Every method except close takes a Continuation as
 * its last argument and returns Object, following the Kotlin suspending-call convention. Under
 * that convention, the returned value is either the result or the suspension marker, and in the
 * latter case the result is later handed to that continuation. Every call that takes an articleId
 * also takes orgId and locale. Bulk inserts take raw Lists, so element types are not checked at
 * compile time.
 */
package app.database2;

import com.zoho.desk.constants.ArticleAction;
import com.zoho.desk.constants.ArticleActionSource;
import com.zoho.desk.constants.ArticleStatus;
import com.zoho.desk.constants.ArticleVersion;
import com.zoho.desk.constants.ArticleVote;
import com.zoho.desk.constants.ContentType;
import com.zoho.desk.constants.Permission;
import com.zoho.desk.constants.SortOrder;
import com.zoho.desk.constants.TranslationState;
import com.zoho.desk.constants.UserType;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.coroutines.Continuation;

import app.article3.ArticleComment2;
import app.article.ArticleFeedback;
import app.article.ArticleInsights;
import app.article.ArticleVersionContentMapping;
import app.article.Article;

/** Suspending store for knowledge base articles and their related data. */
public interface ArticleService {

    /**
     * This is the only article-scoped call that also takes departmentId; userId and the following
     * flag are passed alongside the usual orgId, articleId and locale key.
     */
    Object setArticleFollowed(long orgId, long departmentId, long articleId, String locale, String userId,
            boolean following, Continuation continuation);

    /**
     * Paged read that takes int from and limit, the same pair used by the contributors, versions
     * page, activities, comments page and category listing calls.
     */
    Object getArticleHistory(long orgId, long articleId, String locale, int from, int limit,
            Continuation continuation);

    /**
     * Read keyed only by orgId, articleId and locale; getArticleDetail takes the identical key.
     */
    Object getArticle(long orgId, long articleId, String locale, Continuation continuation);

    /**
     * Selects a version by its numeric versionId, whereas getArticleVersionByName selects by a
     * String and getArticleByVersion by the ArticleVersion enum.
     */
    Object getArticleVersion(long orgId, long articleId, String locale, long versionId, Continuation continuation);

    /**
     * The parameter is a raw List, as in each list-taking insert here, so the element type the
     * implementation expects is not checked when compiling.
     */
    Object insertArticles(List articles, Continuation continuation);

    Object getArticleDetail(long orgId, long articleId, String locale, Continuation continuation);

    /**
     * Filters on the userType, action and source triple that getArticleActivities and
     * deleteArticleActivities also take.
     */
    Object getArticleActivityCount(long orgId, long articleId, String locale, UserType userType,
            ArticleAction action, ArticleActionSource source, Continuation continuation);

    Object getCategories(long orgId, long departmentId, Continuation continuation);

    Object getArticleVersionByName(long orgId, long articleId, String locale, String version,
            Continuation continuation);

    /**
     * Ids arrive as a raw List scoped to orgId; getArticlesByIds, getCategoriesByIds,
     * getSectionsByIds and the other ById deletes follow the same shape.
     */
    Object deleteArticles(long orgId, List ids, Continuation continuation);

    Object getArticleByVersion(long orgId, long articleId, String locale, ArticleVersion version,
            Continuation continuation);

    Object getSections(long orgId, long departmentId, Continuation continuation);

    Object getDepartments(long orgId, Continuation continuation);

    Object insertCategories(List categories, Continuation continuation);

    /**
     * Values come as a raw Map scoped by orgId and departmentId with no articleId, so key and
     * value types are unchecked at compile time.
     */
    Object updateArticles(long orgId, long departmentId, Map values, Continuation continuation);

    Object getOrganization(long orgId, Continuation continuation);

    Object insertSections(List sections, Continuation continuation);

    Object getArticleTranslations(long orgId, long articleId, String locale, Continuation continuation);

    /**
     * Tags arrive as a raw List; updateArticleLabels takes labels the same way under the same
     * orgId, articleId and locale key.
     */
    Object updateArticleTags(long orgId, long articleId, String locale, List tags, Continuation continuation);

    Object insertTags(List tags, Continuation continuation);

    Object insertAttachments(List attachments, Continuation continuation);

    Object deleteDepartments(long orgId, Continuation continuation);

    Object deleteCategoriesByIds(long orgId, List ids, Continuation continuation);

    Object getArticleTags(long orgId, long articleId, String locale, Continuation continuation);

    Object getArticleAttachments(long orgId, long articleId, String locale, Continuation continuation);

    Object insertArticleFeedback(ArticleFeedback feedback, Continuation continuation);

    Object insertTranslations(List translations, Continuation continuation);

    Object getRootCategories(long orgId, long departmentId, Continuation continuation);

    Object updateArticleStatus(long orgId, long articleId, String locale, ArticleStatus status,
            Continuation continuation);

    Object deleteOrganization(long orgId, Continuation continuation);

    /**
     * parentId is a boxed Long, so null compiles here; what a null parent selects is up to the
     * implementation.
     */
    Object getChildCategories(long orgId, Long parentId, Continuation continuation);

    Object getArticleContributors(long orgId, long articleId, String locale, int from, int limit,
            Continuation continuation);

    Object getArticleVersions(long orgId, long articleId, String locale, Continuation continuation);

    Object getArticleComments(long orgId, long articleId, String locale, Continuation continuation);

    Object deleteSectionsByIds(long orgId, List ids, Continuation continuation);

    /**
     * The seven int counters are positional, in the order like, dislike, view, comment, follower,
     * feedback, usage; because they share a type, a swapped pair still compiles, so the argument
     * order must match exactly.
     */
    Object updateArticleStatistics(long orgId, long articleId, String locale, int likeCount, int dislikeCount,
            int viewCount, int commentCount, int followerCount, int feedbackCount, int usageCount,
            Continuation continuation);

    Object insertArticleComment(ArticleComment2 comment, Continuation continuation);

    Object getArticlesByIds(long orgId, List ids, Continuation continuation);

    Object deleteChildCategories(long orgId, Long parentId, Continuation continuation);

    Object deleteArticleVersion(long orgId, long articleId, String locale, long versionId,
            Continuation continuation);

    Object insertVersions(List versions, Continuation continuation);

    Object getArticleFeedbacks(long orgId, long articleId, String locale, Continuation continuation);

    Object insertComments(List comments, Continuation continuation);

    /**
     * categoryId is a boxed Long, like parentId and authorId elsewhere, so null can be passed.
     */
    Object getCategory(long orgId, Long categoryId, Continuation continuation);

    Object insertCommentReplies(List replies, Continuation continuation);

    Object insertFeedbacks(List feedbacks, Continuation continuation);

    Object getArticleFollowers(long orgId, long articleId, String locale, Continuation continuation);

    Object deleteCategories(long orgId, long departmentId, Continuation continuation);

    Object updateArticleLabels(long orgId, long articleId, String locale, List labels, Continuation continuation);

    /**
     * This is the only member without a Continuation: it returns void and is invoked as a plain
     * call rather than through the suspending convention.
     */
    void close();

    Object getTemplates(long orgId, Continuation continuation);

    Object insertFollowers(List followers, Continuation continuation);

    Object getCategoriesByIds(long orgId, List ids, Continuation continuation);

    Object getSectionsByIds(long orgId, List ids, Continuation continuation);

    /**
     * Combines a raw List of statuses with from and limit paging.
     */
    Object getArticleVersionsPage(long orgId, long articleId, String locale, List statuses, int from, int limit,
            Continuation continuation);

    Object getLocales(long orgId, Continuation continuation);

    Object deleteArticleActivities(long orgId, long articleId, String locale, UserType userType,
            ArticleAction action, ArticleActionSource source, Continuation continuation);

    Object getArticleAuthor(long orgId, long articleId, String locale, Continuation continuation);

    Object insertAuthors(List authors, Continuation continuation);

    Object insertRelatedArticles(List articles, Continuation continuation);

    Object getArticleReviewers(long orgId, long articleId, String locale, Continuation continuation);

    /**
     * categoryId is boxed, so a count can be requested with null; getDepartmentArticleCount takes
     * no category at all.
     */
    Object getArticleCount(long orgId, long departmentId, Long categoryId, Continuation continuation);

    Object getArticleLabels(long orgId, long articleId, String locale, Continuation continuation);

    Object deleteSections(long orgId, long departmentId, Continuation continuation);

    Object getRelatedArticles(long orgId, long articleId, String locale, Continuation continuation);

    /**
     * Takes a single typed object rather than a List, as insertArticle, insertArticleFeedback,
     * insertArticleComment and insertArticleInsights also do.
     */
    Object insertVersionContentMapping(ArticleVersionContentMapping mapping, Continuation continuation);

    Object insertArticle(Article article, Continuation continuation);

    Object getArticleLocales(long orgId, long articleId, String locale, Continuation continuation);

    /**
     * Adds a ContentType argument to the orgId, articleId and locale key.
     */
    Object getArticleContent(long orgId, long articleId, String locale, ContentType contentType,
            Continuation continuation);

    /**
     * categoryIds is a raw List, authorId a boxed Long and sortBy a raw Kotlin Pair whose two
     * component types are unchecked; searchText, from and limit come last.
     */
    Object searchArticles(long orgId, long departmentId, List categoryIds, String locale, Long authorId,
            ArticleStatus status, Permission permission, TranslationState translationState, Pair sortBy,
            String searchText, int from, int limit, Continuation continuation);

    Object insertLocales(List locales, Continuation continuation);

    Object insertArticleInsights(ArticleInsights insights, Continuation continuation);

    Object getArticleActivities(long orgId, long articleId, String locale, UserType userType, ArticleAction action,
            ArticleActionSource source, int from, int limit, Continuation continuation);

    Object insertReviewers(List reviewers, Continuation continuation);

    Object insertLabels(List labels, Continuation continuation);

    Object insertTemplates(List templates, Continuation continuation);

    Object deleteArticle(long orgId, long articleId, String locale, Continuation continuation);

    Object getArticleCommentsPage(long orgId, long articleId, String locale, SortOrder sortOrder, int from,
            int limit, Continuation continuation);

    Object clearOrganization(long orgId, Continuation continuation);

    Object deleteArticleTags(long orgId, long articleId, String locale, Continuation continuation);

    Object deleteArticleAttachments(long orgId, long articleId, String locale, Continuation continuation);

    /**
     * Deletes by the ArticleVersion enum, matching the key getArticleByVersion reads with.
     */
    Object deleteArticleByVersion(long orgId, long articleId, String locale, ArticleVersion version,
            Continuation continuation);

    Object deleteTemplatesByIds(long orgId, List ids, Continuation continuation);

    Object deleteArticleVersions(long orgId, long articleId, String locale, Continuation continuation);

    /**
     * Takes exactly the filters of searchArticles, sortBy included, but no searchText, from or
     * limit.
     */
    Object getFilteredArticleCount(long orgId, long departmentId, List categoryIds, String locale, Long authorId,
            ArticleStatus status, Permission permission, TranslationState translationState, Pair sortBy,
            Continuation continuation);

    Object insertActivities(List activities, Continuation continuation);

    /**
     * Lists by departmentId and a boxed categoryId with paging; getCategoryArticlesByLocale
     * instead drops departmentId and adds locale.
     */
    Object getArticlesByCategory(long orgId, long departmentId, Long categoryId, int from, int limit,
            Continuation continuation);

    Object updateArticleTitle(long orgId, long articleId, String locale, String title, Continuation continuation);

    Object deleteArticleComments(long orgId, long articleId, String locale, Continuation continuation);

    Object deleteArticleTranslations(long orgId, long articleId, String locale, Continuation continuation);

    /**
     * The vote is passed as an ArticleVote enum value, while numeric counters go through
     * updateArticleStatistics.
     */
    Object updateArticleVote(long orgId, long articleId, String locale, ArticleVote vote,
            Continuation continuation);

    Object getCategoryArticlesByLocale(long orgId, Long categoryId, String locale, int from, int limit,
            Continuation continuation);

    Object getDepartmentArticleCount(long orgId, long departmentId, Continuation continuation);

    Object deleteArticleFeedbacks(long orgId, long articleId, String locale, Continuation continuation);

    /**
     * Targets one attachment by its long attachmentId within the article key and passes a String
     * name.
     */
    Object updateAttachmentName(long orgId, long articleId, String locale, long attachmentId, String name,
            Continuation continuation);

    /**
     * Takes only orgId and departmentId, the same key as deleteCategories and deleteSections.
     */
    Object clearDepartment(long orgId, long departmentId, Continuation continuation);
}
