package app.callbacks2;

import app.base.ErrorResult;
import app.provider.TaskExecutor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Static registry mapping string ids to pending callbacks, shared across the whole process. Its map
 * is synchronized: uploads register from parallel workers (two picked files), and an unlocked put
 * could lose one of them, whose notification then never showed its outcome.
 */
public abstract class CallbackRegistry {
    private static final Map<String, ResultCallback> callbacks = Collections.synchronizedMap(new HashMap<>());

    public static String register(ResultCallback callback) {
        return registerWithId(null, callback);
    }

    /**
     * A null id gets a random UUID. Reusing an id replaces the earlier callback.
     */
    public static String registerWithId(String id, ResultCallback callback) {
        if (id == null) {
            id = UUID.randomUUID().toString();
        }

        callbacks.put(id, callback);
        return id;
    }

    /**
     * Resolves the callback registered under the id with the data in main thread
     * and removes it from the registry
     *
     * @param id
     * @param data
     */
    public static void resolveOnMain(String id, Object data) {
        ResultCallback callback = callbacks.get(id);
        if (callback != null) {
            // The entry is removed before the posted onResult runs, so find returns null even
            // while delivery is pending.
            TaskExecutor.post(() -> callback.onResult(data));
            callbacks.remove(id);
        }
    }

    public static void resolve(String id, Object data, boolean asyn) {
        if (asyn) resolveOnMain(id, data);
        else resolveNow(id, data);
    }

    /**
     * Resolves the callback registered under the id with the data right away
     * and removes it from the registry
     *
     * @param id
     * @param data
     */
    public static void resolveNow(String id, Object data) {
        ResultCallback callback = callbacks.get(id);
        if (callback != null) {
            callback.onResult(data);
            callbacks.remove(id);
        }
    }

    /**
     * Unlike resolve, failing keeps the callback registered, so unregister must be called
     * afterwards.
     */
    public static void failOnMain(String id, ErrorResult e) {
        ResultCallback callback = callbacks.get(id);
        if (callback != null) {
            TaskExecutor.post(() -> callback.onError(e));
        }
    }

    public static void fail(String id, ErrorResult e, boolean asyn) {
        if (asyn) failOnMain(id, e);
        else failNow(id, e);
    }

    public static void failNow(String id, ErrorResult e) {
        ResultCallback callback = callbacks.get(id);
        if (callback != null) {
            callback.onError(e);
        }
    }

    /**
     * It helps to find the registered callback
     *
     * @param id
     * @return ResultCallback object
     */
    public static ResultCallback find(String id) {
        return callbacks.get(id);
    }

    public static int getProgress(String id) {
        // The cast throws ClassCastException if the id holds a plain ResultCallback. It returns 0
        // when the id is absent or the callback is not an AbstractProgressCallback.
        ProgressCallback callback = (ProgressCallback) callbacks.get(id);
        return (callback != null && callback instanceof AbstractProgressCallback) ? ((AbstractProgressCallback) callback).progress : 0;
    }

    /**
     * Posts straight to the given callback without the registry, so nothing is looked up or
     * removed.
     */
    public static void postResult( ResultCallback  callback,Object data) {
        if (callback != null) {
            TaskExecutor.post(() -> callback.onResult(data));
        }
    }

    public static void postError( ResultCallback  callback,ErrorResult data) {
        if (callback != null) {
            TaskExecutor.post(() -> callback.onError(data));
        }
    }

        /**
     * Use this method to cancel the request registered under the id.
     * Always the cancellation call will be fired in the main thread.
     *
     * @param id
     */
    public static void cancelOnMain(String id) {
        // Any ResultCallback is accepted, since onCancel is declared on ResultCallback.
        // Cancelling leaves the entry registered.
        ResultCallback callback = callbacks.get(id);
        if (callback != null) {
            TaskExecutor.post(() -> callback.onCancel());
        }
    }


    /**
     * Use this method to cancel the request registered under the id.
     * If isAsync is true the call is posted to the main thread, else it is made right away.
     *
     * @param id
     * @param isAsync
     */
    public static void cancel(String id, boolean isAsync) {
        if (isAsync) {
            cancelOnMain(id);
        } else {
            cancelNow(id);
        }
    }

    public static void postProgress(ProgressCallback callback, long progress, long total) {
        if (callback != null) {
            TaskExecutor.post(() -> callback.onProgress(progress, total));
        }
    }

    public static void reportProgressOnMain(String id, long done, long total) {
        // Same cast rule as the other progress methods. The entry stays registered for later
        // reports.
        ProgressCallback callback = (ProgressCallback) callbacks.get(id);
        if (callback != null) {
            TaskExecutor.post(new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(done, total);
                }
            });
        }
    }

    public static void reportProgress(String id, long done, long total, boolean isAsync) {
        if (isAsync) {
            reportProgressOnMain(id, done, total);
        } else {
            reportProgressNow(id, done, total);
        }
    }

    public static void reportProgressNow(String id, long done, long total) {
        ProgressCallback callback = (ProgressCallback) callbacks.get(id);
        if (callback != null) {
            callback.onProgress(done, total);
        }
    }

    public static void unregister(String id) {
        // A null id is ignored. An unknown id is a no-op.
        if (id != null) {
            callbacks.remove(id);
        }
    }

    public static void cancelNow(String id) {
        ResultCallback callback = callbacks.get(id);
        if (callback != null) {
            callback.onCancel();
        }
    }
}
