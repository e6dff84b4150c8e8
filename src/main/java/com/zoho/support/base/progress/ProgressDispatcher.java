/*
 * Keeps a process-wide registry of DataLoaderCallback objects keyed by string id, so background
 * work can report start, progress, error and completion to a callback by id alone. A caller
 * registers a callback with addOrUpdateProgressListener and hands the returned id to the worker.
 * The worker then calls onStarted, publishProgress, dispatchError and dispatchCompletion with that
 * id. Each dispatch either posts the call to the main thread through DeskTaskExecutor or runs it
 * on the calling thread, as the updateToUIThread flag chooses. Completion removes the entry and
 * error does not, while the overloads that take a callback object skip the registry and always
 * post to the main thread.
 */
package com.zoho.support.base.progress;

import com.zoho.support.base.DeskTaskExecutor;
import com.zoho.support.base.domain.model.ErrorResponse;

import java.util.HashMap;
import java.util.UUID;

/**
 * Global class to manage the progress updates, error updates and
 * data response updates
 */
public class ProgressDispatcher {

    /**
     * Shared by every caller; every access locks on the map. An entry stays here until a completion is
     * dispatched for it or it is removed explicitly, so the callback is held until then.
     */
    private final static HashMap<String, DataLoaderCallback> PROGRESS_LISTENERS
            = new HashMap<>();

    //Add new progress listener
    public static String addOrUpdateProgressListener(
            DataLoaderCallback dataLoaderCallback) {
        // Passing null makes the two-argument overload generate a fresh UUID, so each call here
        // creates a new entry.
        return addOrUpdateProgressListener(null, dataLoaderCallback);
    }

    // Register the listener using listener id if it is passed
    public static String addOrUpdateProgressListener(
            String listenerID, DataLoaderCallback dataLoaderCallback) {
        // A given id replaces whatever callback was stored under it, which lets a caller swap the
        // callback for work already running under that id; null gets a random UUID string instead.
        if (listenerID == null) {
            listenerID = UUID.randomUUID().toString();
        }
        synchronized (PROGRESS_LISTENERS) {
            PROGRESS_LISTENERS.put(listenerID, dataLoaderCallback);
        }
        return listenerID;
    }

    // Remove progress listener
    public static void removeProgressListener(String id){
        if(id != null) {
            synchronized (PROGRESS_LISTENERS) {
                PROGRESS_LISTENERS.remove(id);
            }
        }
    }

    // Dispatch completion
    public static <T> void dispatchCompletion(
            String id, T response, boolean updateToUIThread){
        if(updateToUIThread){
            dispatchCompletion(id, response);
        }
        else{
            dispatchCompletionOnCurrentThread(id, response);
        }
    }

    // Dispatch completion in main thread
    public static <T> void dispatchCompletion(String id, T response){
        // The callback is captured before posting and the entry is removed at once, so the posted
        // onCompletion still runs even though a later getListener for this id already returns
        // null; an unknown id does nothing.
        DataLoaderCallback dataLoaderCallback = getListener(id);
        if(dataLoaderCallback != null) {
            DeskTaskExecutor.postToMainThread(() -> dataLoaderCallback.onCompletion(response));
            removeProgressListener(id);
        }

    }

    // Dispatch completion in current thread
    public static <T> void dispatchCompletionOnCurrentThread(String id, T response){
        DataLoaderCallback dataLoaderCallback = getListener(id);
        if(dataLoaderCallback != null) {
            // Removal follows the callback here, so the id is still registered while onCompletion
            // runs.
            dataLoaderCallback.onCompletion(response);
            removeProgressListener(id);
        }

    }

    public static void publishProgress
            (String uid, long total, long completed, boolean updateToUIThread){
        if(updateToUIThread){
            publishProgress(uid, total, completed);
        }
        else{
            publishProgressOnCurrentThread(uid, total, completed);
        }
    }

    public static void publishProgress
            (String uid, long total, long completed){
        // The stored callback is cast to ProgressListener before the null check, so an id used for
        // progress must be registered with a ProgressListener; a missing id yields null and
        // nothing is posted.
        ProgressListener dataLoaderCallback = (ProgressListener) getListener(uid);
        if(dataLoaderCallback != null) {
            DeskTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    dataLoaderCallback.publishProgress(total, completed);
                }
            });
        }
    }

    public static void publishProgressOnCurrentThread
            (String uid, long total, long completed){
        ProgressListener dataLoaderCallback = (ProgressListener) getListener(uid);
        if(dataLoaderCallback != null) {
            dataLoaderCallback.publishProgress(total, completed);
        }
    }

    /**
     * Reads the progress field only when the registered callback is a SimpleProgressListener; a
     * missing id or any other listener type gives 0.
     */
    public static int getProgress(String uid) {
        ProgressListener dataLoaderCallback = (ProgressListener) getListener(uid);
        if (dataLoaderCallback != null) {
            if (dataLoaderCallback instanceof SimpleProgressListener) {
                return ((SimpleProgressListener) dataLoaderCallback).progress;
            }
        }
        return 0;
    }

    /**
     * Lookups lock the same map that put and remove lock, because a plain HashMap does no locking
     * of its own.
     */
    public static DataLoaderCallback getListener(String uid){
        synchronized (PROGRESS_LISTENERS) {
            return PROGRESS_LISTENERS.get(uid);
        }
    }

    // Dispatch error
    public static void dispatchError(String id, ErrorResponse error, boolean updateToUIThread){
        if(updateToUIThread){
            dispatchError(id, error);
        }
        else{
            dispatchErrorOnCurrentThread(id, error);
        }
    }

    // Dispatch error in main thread
    public static void dispatchError(String id, ErrorResponse error){
        // The entry is left in place here, so a worker may report an error and still dispatch a
        // completion under the same id afterwards.
        DataLoaderCallback dataLoaderCallback = getListener(id);
        if(dataLoaderCallback != null) {
            DeskTaskExecutor.postToMainThread(() -> dataLoaderCallback.onError(error));
        }
    }

    // Dispatch error in current thread
    public static void dispatchErrorOnCurrentThread(String id, ErrorResponse error){
        DataLoaderCallback dataLoaderCallback = getListener(id);
        if(dataLoaderCallback != null) {
            dataLoaderCallback.onError(error);
        }
    }

    public static void onStarted(String id, boolean updateToUIThread){
        if(updateToUIThread){
            onStarted(id);
        }
        else{
            updateStartedStatusOnCurrentThread(id);
        }
    }

    // Updates the started status in main thread
    public static void onStarted(String id){
        DataLoaderCallback dataLoaderCallback = getListener(id);
        if(dataLoaderCallback != null) {
            DeskTaskExecutor.postToMainThread(dataLoaderCallback::onStarted);
        }
    }

    public static void updateStartedStatusOnCurrentThread(String id) {
        DataLoaderCallback dataLoaderCallback = getListener(id);
        if(dataLoaderCallback != null) {
            dataLoaderCallback.onStarted();
        }
    }



    // Publish progress update
    public static void publishProgress(ProgressListener progressListener, long total, long completed){
        // The callback-object overloads from here on bypass the registry, so nothing is looked up
        // or removed; a null callback is ignored and each call is posted to the main thread.
        if(progressListener != null){
            DeskTaskExecutor.postToMainThread(() ->
                    progressListener.publishProgress(total, completed));
        }

    }


    // Updates the started status in main thread
    public static void onStarted(DataLoaderCallback dataLoaderCallback){
        if(dataLoaderCallback != null) {
            DeskTaskExecutor.postToMainThread(dataLoaderCallback::onStarted);
        }
    }

    // Dispatch error
    public static void onError(DataLoaderCallback dataLoaderCallback, ErrorResponse error){
        if(dataLoaderCallback != null) {
            DeskTaskExecutor.postToMainThread(() -> dataLoaderCallback.onError(error));
        }
    }


    //Dispatch response
    public static <T>void onCompletion(DataLoaderCallback<T> dataLoaderCallback, T response){
        if(dataLoaderCallback != null) {
            DeskTaskExecutor.postToMainThread(() -> dataLoaderCallback.onCompletion(response));
        }
    }

}
