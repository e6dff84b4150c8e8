package app.alnotor;

import java.util.List;

import kotlin.coroutines.Continuation;

import app.data3.DocumentRepository;

/**
 * Both methods suspend; the Continuation receives each call's result.
 */
public interface MetaService extends DocumentRepository {

	Object updateMeta(long moduleId, String id, String tags, String shareId, Continuation continuation);

	Object deleteMeta(long moduleId, List tagIds, Continuation continuation);
}
