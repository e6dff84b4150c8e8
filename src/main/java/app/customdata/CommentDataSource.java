package app.customdata;

import java.util.List;

import app.model2.CustomFieldValue;
import app.data3.DocumentRepository;

/**
 * The CustomFieldValue rows of the custom fields: by entity ids, one field of an entity, or a module's entity.
 */
public interface CommentDataSource extends DocumentRepository<CustomFieldValue> {

    void saveComments(List<CustomFieldValue> comments);

    List<CustomFieldValue> fetchByIds(List<String> entityIds);

    CustomFieldValue fetchComment(String entityId, String customFieldName);

    void deleteByModuleAndEntityIds(String module, String entityId);
}
