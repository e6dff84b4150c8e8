/*
 * Declares two suspend-style remote calls: each takes a Kotlin Continuation as its last parameter
 * and returns Object, so results reach the caller through that continuation.
 */
package app.custom;

import java.util.List;

import app.custom.model.CustomButtonFunction;
import kotlin.coroutines.Continuation;

public interface AttachmentRemoteApi {

    Object updateComment(String departmentId, String orgId, String module, String location,
                         Continuation<? super List<CustomButtonFunction>> continuation);

    Object fetchComments(String ticketId, String entityId, String orgId,
                         Continuation<Object> continuation);
}
