/*
 * Static helpers that create copy-on-write lists, whose iterators see a snapshot so entries can
 * change during iteration, and that read the current thread's id.
 */
package threads;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ThreadUtils {

    public static final List newCallbackList() {
        return new CopyOnWriteArrayList();
    }

    public static final long currentThreadId() {
        Thread thread = Thread.currentThread();
        return thread.getId();
    }

    public static final List newListenerList() {
        return new CopyOnWriteArrayList();
    }

}
