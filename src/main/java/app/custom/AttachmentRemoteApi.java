package app.custom;

import kotlin.coroutines.Continuation;

/**
 * Both methods are suspend functions; the Continuation is always the last parameter.
 */
public interface AttachmentRemoteApi {

    Object updateComment(String content, String commentId, String caseId, String entityId,
                         Continuation continuation);

    Object fetchComments(String caseId, String orgId, String entityId,
                         Continuation continuation);
}
