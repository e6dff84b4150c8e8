package app.customdata;

import kotlin.coroutines.Continuation;

import app.data3.DocumentRepository;

/**
 * Every operation suspends; callers pass a Continuation and get an Object back.
 */
public interface AttachmentDataSource extends DocumentRepository{

    Object removeAttachments(String id, Continuation continuation);

    Object uploadAttachment(String commentId, String entityId, Continuation continuation);

    Object fetchAttachmentList(String entityId, String orgId, Continuation continuation);
}
