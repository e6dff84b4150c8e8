package app.customdata;

import java.util.List;

import app.data3.DocumentRepository;

public interface MentionDataSource extends DocumentRepository{

    List getMentions(String orgId, String entityId, String module);

    /**
     * Mentions are saved against a comment id, while getMentions looks them up by org, entity and
     * module.
     */
    void saveMentions(String orgId, List mentionList, String commentId);
}
