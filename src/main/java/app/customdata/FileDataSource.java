package app.customdata;

import app.model2.CustomModuleData;
import app.data3.DocumentRepository;

import java.util.List;

/**
 * The stored records of custom modules (table CustomModuleData), keyed by org, module and entity.
 */
public interface FileDataSource extends DocumentRepository<CustomModuleData> {

    CustomModuleData findFile(String orgId, String entityId);

    CustomModuleData findFileInModule(String orgId, String moduleId, String entityId);

    /**
     * getFiles filters by department as well as module; getFilesByCase uses only org and module.
     */
    List<CustomModuleData> getFiles(String orgId, String moduleId, String departmentId);

    List<CustomModuleData> getFilesByCase(String orgId, String moduleId);

    void insertFile(CustomModuleData baseEntityData);

    void deleteFiles(String orgId, List<String> entityIds);
}
