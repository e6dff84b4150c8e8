package readreceipts;

import app.data3.DocumentRepository;

import java.util.List;

public interface CaseDao extends DocumentRepository {
    List listByCase(long id);
    List listByCaseAndType(long id, String type);
    void deleteCase(long id);
    void removeByCase(long id);
}
