package app.filter4;

import app.data3.DocumentRepository;

import java.util.List;

public interface AttachmentService extends DocumentRepository {

    Filters getAttachment(String orgId, String module, String entityId, String attachmentId);

    /**
     * from is a start offset and limit a page size. The list is raw.
     */
    List listAttachments(String orgId, String module, String entityId, String filter, int from, int limit);

    /**
     * Unlike the other methods, this one takes no module.
     */
    void deleteAttachment(String orgId, String entityId, String attachmentId);

    List searchAttachments(String orgId, String module, String query, int from, int limit);
}
