/*
 * Repository of ThreadReadReceipts that lists receipts by case id, optionally filtered by type,
 * and has two removal methods keyed by case id.
 */
package readreceipts;

import app.data3.DocumentRepository;
import app.receipts.ThreadReadReceipts;

import java.util.List;

public interface CaseDao extends DocumentRepository<ThreadReadReceipts> {
    List<ThreadReadReceipts> listByCase(long id);
    List<ThreadReadReceipts> listByCaseAndType(long id, String type);
    void deleteCase(long id);
    void removeByCase(long id);
}
