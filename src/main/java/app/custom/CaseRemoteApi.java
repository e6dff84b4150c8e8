package app.custom;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface CaseRemoteApi {

    /**
     * Kotlin suspend function seen from Java: the Continuation receives the result, and the
     * returned Object may be the suspension marker.
     */
    Object updateCase(String caseId,
                      String subject,
                      String orgId,
                      String status,
                      List fileIds,
                      List remoteFileIds,
                      List labelIds,
                      Continuation continuation);

    Object addComment(String content, String caseId, String entityKey, String module, String orgId, Continuation continuation);
}
