/*
 * Declares fetch, delete, create and update calls on records keyed by department, layout and
 * process ids, each in Kotlin suspend form returning Object.
 */
package app.reports.api;

import kotlin.coroutines.Continuation;

public interface RecordApi {
    Object fetchItem(long departmentId, long layoutId, long processId, String filterJson, Continuation continuation);
    Object deleteItem(long departmentId, long layoutId, long processId, String filterJson, Continuation continuation);
    Object createItem(long departmentId, long layoutId, long processId, String name, boolean status, Continuation continuation);
    Object updateItem(long departmentId, long layoutId, long processId, String filterJson, Continuation continuation);
}
