package app.content;

import java.util.List;

import app.data3.DocumentRepository;

/**
 * Content queries on top of DocumentRepository. Range finders take boxed Long bounds; the list
 * methods page by offset and limit and take an int flags value.
 */
public interface ContentRepository extends DocumentRepository {

    void removeBookmark(String id);

    void clearHistory(String id);

    List findChapters(Long start, Long end, int offset, int limit, int flags);

    List findPages(Long start, Long end, int offset, int limit, int flags);

    TaskModel openReader(String id);

    void saveAll(List items, String key, String name, String value);

    void saveItems(String key, List items, String value);

    List searchTitles(String query, int offset, int limit, int flags);

    List loadThumbnails(String id, int offset, int limit, int flags);

    List loadPreviews(String id, int offset, int limit, int flags);

    List findComments(Long start, Long end, int offset, int limit, int flags);

    void markRead(Long start, Long end);

    List filterIds(List ids);
}
