/*
 * Stores PageHistory entries; fetch and update select by query, type, module tag and query tag,
 * while delete selects by query and type only.
 */
package history;

import app.history2.PageHistory;

import java.util.List;

public interface DataStore {
	    void save(PageHistory history);
	    List fetchList(String query, String type, String moduleTag, String queryTag);
	    void update(String query, String type, String moduleTag, String queryTag);
	    void delete(String query, String type);
}
