/*
 * Extends DocumentRepository with module item operations. Methods that take a Continuation are
 * Kotlin suspend functions seen from Java, and each returns either its result or a suspension
 * marker.
 */
package app.module.api;

import java.util.List;

import kotlin.coroutines.Continuation;

import app.data3.DocumentRepository;

import agent2.AgentWithTeams;

import app.team.TeamWithAgents;

public interface ModuleService extends DocumentRepository {

	Object getDetails(long id, Continuation continuation);

	AgentWithTeams getSettings(long moduleId);

	Object updateItem(long moduleId, long itemId, long id, Continuation continuation);

	Object deleteItems(List ids, Continuation continuation);

	TeamWithAgents getFieldsMeta(long moduleId, long itemId, long optionId);

	Object resetItem(long moduleId, long itemId, Continuation continuation);
}
