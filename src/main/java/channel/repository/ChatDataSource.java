/*
 * Two suspending-style calls that each take a Continuation: one fetches by id, and one sends with
 * a page request.
 */
package channel.repository;

import kotlin.coroutines.Continuation;

import app.agent.photo.PageRequest;

public interface ChatDataSource {
    Object fetchMessages(String id, Continuation continuation);
    Object sendMessage(String modifiedAfter, PageRequest pageRequest, Continuation continuation);
}
