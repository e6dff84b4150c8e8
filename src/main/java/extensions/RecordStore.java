package extensions;

import app.data3.DocumentRepository;

import java.util.List;

public interface RecordStore extends DocumentRepository {
    void saveRecord(String module, String extension, String json);
    List queryList(String where, String orderBy, String id);
}
