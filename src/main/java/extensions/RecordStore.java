/*
 * Repository of Extensions records that saves a record and queries a list, both scoped by orgId,
 * departmentId and location.
 */
package extensions;

import app.data3.DocumentRepository;
import app.extensions.Extensions;

import java.util.List;

public interface RecordStore extends DocumentRepository<Extensions> {
    void saveRecord(String orgId, String departmentId, String location);
    List<Extensions> queryList(String orgId, String departmentId, String location);
}
