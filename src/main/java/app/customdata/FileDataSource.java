package app.customdata;

import app.model2.CustomModuleData;
import app.data3.DocumentRepository;

import java.util.List;

public interface FileDataSource extends DocumentRepository{

    CustomModuleData findFile(String entityId, String module);

    CustomModuleData createFile(String fileId, String filePath, String module);

    /**
     * getFiles filters by org as well as case; getFilesByCase uses only case and module.
     */
    List getFiles(String caseId, String orgId, String module);

    List getFilesByCase(String caseId, String module);

    void deleteFile(CustomModuleData baseEntityData);

    void storeFiles(String caseId, List files);
}
