package app.localization;

import app.data3.DocumentRepository;

import kotlin.coroutines.Continuation;

public interface MessageApi extends DocumentRepository {
    /**
     * Both methods take a Continuation, so results arrive in coroutine style.
     */
    Object fetchMessage(String key, Continuation $completion);
    Object postMessage(String key, String message, String orgId, Continuation $completion);
}
