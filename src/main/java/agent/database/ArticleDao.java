/*
 * Declares the article storage contract as a ModuleService. A few queries hand back an Android
 * Cursor or a List straight to the caller. Every other method takes a Kotlin Continuation as its
 * last parameter, which is how a Kotlin suspend function looks from Java. Those methods return
 * Object because the value is either the result or the coroutine suspension marker, so Java
 * callers get the result through the continuation rather than by casting the return.
 */
package agent.database;

import android.database.Cursor;

import app.module.api.ModuleService;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface ArticleDao extends ModuleService {

    /**
     * The returned Cursor belongs to the caller, who has to close it once the rows have been read,
     * as with any Android Cursor.
     */
    Cursor queryByCategories(String key, List values, String first, String second);

    Cursor searchArticles(String first, String second, List values, String third, String fourth);

    Cursor queryArticles(String key, List values, String first, String second);

    Cursor queryByTags(String key, List values, String first, String second);

    Cursor queryArticle(String first, String second);

    /**
     * Unlike the Cursor queries, this one returns a List directly, so the call blocks until every
     * row is loaded.
     */
    List getArticleIds(String first, String second);

    Cursor searchByFilter(String first, String second, List values, String third, String fourth);

    List searchTitles(String first, String second);

    /**
     * This is a suspend-style call, so the outcome arrives through continuation and the returned
     * Object may only be the suspension marker.
     */
    Object clearRange(long first, long second, Continuation continuation);

    Object removeArticles(int first, int second, long id, Continuation continuation);

    Object updateCategory(List items, String first, String second, Continuation continuation);

    Object deleteById(long id, Continuation continuation);

    Object insertAll(List items, Continuation continuation);

    Object updateStatusRange(int first, int second, long start, long end, Continuation continuation);

    Object updateTimestamps(List items, long id, Continuation continuation);

    Object markRead(List items, long id, Continuation continuation);

    Object updateStatus(String key, long first, long second, Continuation continuation);

    Object countSince(long first, long second, Continuation continuation);

    Object pruneCache(long first, long second, long third, Continuation continuation);

    Object upsertArticles(List items, int first, int second, long id, Continuation continuation);

    Object loadArticle(long id, Continuation continuation);

    Object countPages(long id, Continuation continuation);

    Object markSynced(List items, Continuation continuation);

    Object updateVersion(String key, long id, Continuation continuation);

    /**
     * This method accepts any Iterable, while the other batch writers require a List.
     */
    Object insertBatch(Iterable items, Continuation continuation);

    Object replaceArticles(List items, int first, int second, long start, long end, Continuation continuation);

    Object fetchArticlesByIds(List ids, Continuation continuation);

    Object getArticleCount(long first, long second, Continuation continuation);

    Object querySolutions(long first, long second, Continuation continuation);

    Object deleteExpired(long id, Continuation continuation);

    Object removeStale(long id, Continuation continuation);

    Object upsertPages(List items, int first, int second, long start, long end, Continuation continuation);

    Object findById(String key, long id, Continuation continuation);

    Object upsertPageRange(List items, int first, int second, long id, Continuation continuation);

    Object deleteArticles(List items, Continuation continuation);

    Object getPageRange(long first, long second, Continuation continuation);

    Object findBySlug(String key, Continuation continuation);

    Object updateLastSync(String key, long first, long second, Continuation continuation);

    Object deleteOlderThan(long first, long second, Continuation continuation);
}
