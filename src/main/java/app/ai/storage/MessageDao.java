package app.ai.storage;

import app.data3.DocumentRepository;

import java.util.List;

/**
 * Message storage keyed by numeric long ids, built on DocumentRepository.
 */
public interface MessageDao extends DocumentRepository {
    List getMessages(long id);

    void removeMessage(long id);

    void saveAll(List messages);
}
