package app.customdata;

import kotlin.coroutines.Continuation;

import app.data3.DocumentRepository;

public interface TaskDataSource extends DocumentRepository {

    /**
     * Suspends while tasks for one case and org are synchronised.
     */
    Object syncTasks(String caseId, String orgId, Continuation continuation);
}
