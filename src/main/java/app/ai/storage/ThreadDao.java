package app.ai.storage;

import ai.SupportedAIFeatures;

import app.data3.DocumentRepository;

public interface ThreadDao extends DocumentRepository {
    /**
     * Returns the SupportedAIFeatures stored under the given long id.
     */
    SupportedAIFeatures getThread(long id);
}
