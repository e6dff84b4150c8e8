package app.bots.repository;

import java.util.List;

import kotlin.coroutines.Continuation;

import app.agent.photo.PageRequest;

/**
 * Suspend search by PageRequest and query. The result arrives through the continuation.
 */
public interface RemoteSearchSource {
    public Object searchRemote(PageRequest request, String query, List items, Continuation continuation);
}
