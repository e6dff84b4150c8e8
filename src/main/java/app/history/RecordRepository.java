/*
 * Declares asynchronous loading, refreshing and syncing of records; each method takes a Kotlin
 * Continuation that receives its outcome and returns Object.
 */
package app.history;

import app.history2.PageHistory;

import com.zoho.support.coroutinebase.domain.model.Module;

import kotlin.coroutines.Continuation;

public interface RecordRepository {
    Object loadRecords(String entityType, String parentId, String tag, Module type, Continuation<?> cont);

    Object refreshRecords(String entityType, String parentId, String tag, Module module, Continuation<?> cont);

    Object syncRecord(PageHistory page, Module module, Continuation<?> cont);
}
