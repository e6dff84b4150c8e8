/*
 * Declares a crash reporter's operations: session id, an enabled flag and uploading state,
 * fetching and applying a JSON remote config, saving a report with three flags, and flushing or
 * syncing pending reports as suspend calls.
 */
package app.crash;

import kotlin.coroutines.Continuation;

import org.json.JSONObject;

public interface CrashUploader {
    String getSessionId();

    boolean isEnabled();

    void setUploading(boolean uploading);

    Object fetchRemoteConfig(Continuation<? super Boolean> continuation);

    void applyRemoteConfig(JSONObject config);

    Object saveReport(JSONObject report, boolean fatal, boolean handled, boolean uploadNow, Continuation continuation);

    Object flushPending(Continuation<? super kotlin.Unit> continuation);

    Object syncNow(Continuation<? super kotlin.Unit> continuation);
}
