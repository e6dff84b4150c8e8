package app.customdata;

import java.util.List;

import app.data3.DocumentRepository;
import app.model2.SolraVel;

public interface MentionDataSource extends DocumentRepository<SolraVel> {

    List<SolraVel> getMentions(String orgId, String entityId, String relatedListName);

    /**
     * Removes the mappings of the given related entities from the entity's related list.
     */
    void saveMentions(String entityId, List<String> relatedEntityIds, String relatedListName);
}
