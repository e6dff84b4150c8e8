/*
 * Declares TaskModel operations beyond the generic DocumentRepository: paged queries over Long
 * start/end ranges with offset, limit and flags, title search, per-id thumbnails and previews,
 * bookmark and history removal, owner and team updates across lists of task ids, filtering by ids,
 * and marking a range read.
 */
package app.content;

import java.util.List;

import ai.result.EntityBase;
import app.data3.DocumentRepository;

public interface ContentRepository extends DocumentRepository<TaskModel> {

    void removeBookmark(String id);

    void clearHistory(String id);

    List<EntityBase> findChapters(Long start, Long end, int offset, int limit, int flags);

    List<EntityBase> findPages(Long start, Long end, int offset, int limit, int flags);

    TaskModel openReader(String id);

    void updateOwner(List<Long> taskIds, String ownerId, String ownerName, String profileUrl);

    void saveItems(String teamId, List<Long> taskIds, String teamName);

    List<EntityBase> searchTitles(String query, int offset, int limit, int flags);

    List<EntityBase> loadThumbnails(String id, int offset, int limit, int flags);

    List<EntityBase> loadPreviews(String id, int offset, int limit, int flags);

    List<EntityBase> findComments(Long start, Long end, int offset, int limit, int flags);

    void markRead(Long start, Long end);

    List<EntityBase> filterIds(List<Long> ids);
}
