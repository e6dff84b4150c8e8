/*
 * Extends DocumentRepository with record storage calls: batch saving, cache clearing, lookup by
 * key, label updates, assignment, removal and id resolution, plus several list queries.
 */
package event.dao;

import java.util.List;

import app.data3.DocumentRepository;

import app.event.Event;

public interface DataService extends DocumentRepository {

	void saveBatch(List records, String module, String type, String key);

	void clearCache(String id);

	Event findByKey(String id);

	/**
	 * Each paged query here takes a page index, page size and offset, which are passed through to
	 * the implementation.
	 */
	List fetchPage(String module, int pageIndex, int pageSize, int offset);

	void assignRecords(String module, List ids, String type);

	List queryRecords(String type, int pageIndex, int pageSize, int offset);

	void updateLabel(Long id, String label);

	List searchRecords(Long id, String query, int pageIndex, int pageSize, int offset);

	List resolveIds(List ids);

	List getRelated(Long id, String module, int pageIndex, int pageSize, int offset);

	List listPage(Long id, String type, int pageIndex, int pageSize, int offset);

	List searchByName(String name, int pageIndex, int pageSize, int offset);

	void removeRecord(String id);
}
