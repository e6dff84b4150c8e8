/*
 * Central place for running work off and on the main thread. A priority pool orders queued Task
 * objects by priority, a background pool runs in arrival order, a SerialExecutor chains one
 * runnable at a time onto the priority pool, and two Handlers post to the main looper and to a
 * dedicated HandlerThread. Submitted Tasks are recorded by id in ONGOING_TASKS and by group in
 * TASKS_GROUP_MAP, so they can later be looked up, retried, cancelled or forgotten. Map access is
 * guarded by the class monitor in the synchronized methods. Both maps hold their String keys
 * weakly, so an entry can disappear once its key string is no longer referenced elsewhere.
 */
package com.zoho.support.base;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.zoho.support.base.domain.model.Task;
import com.zoho.support.base.progress.DataLoaderCallback;
import com.zoho.support.base.progress.ProgressDispatcher;
import com.zoho.support.util.DebugUtils;
import com.zoho.support.util.Utilities;
import com.zoho.zanalytics.ZAnalyticsNonFatal;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DeskTaskExecutor {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Core size is CPU count minus one, kept between 2 and 4: 8 CPUs give min(7,4)=4, and 2 CPUs
     * give min(1,4)=1, raised to 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * For 8 CPUs this is 17, but ThreadPoolExecutor adds threads above the core size only when its
     * queue refuses an offer.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * PriorityBlockingQueue grows without bound (128 is only its initial capacity), so this pool
     * stays at the core size and queued work waits here.
     */
    private static final BlockingQueue<Runnable> PTPE_QUEUE = new PriorityBlockingQueue<>(128, new Comparator<Runnable>() {
        @Override
        public int compare(Runnable o1, Runnable o2) {
            // A lower priority ordinal runs first; any pair involving a plain Runnable compares as
            // equal, so its place among equal elements is not fixed.
            if ((o1 instanceof Task) && (o2 instanceof Task)) {
                return ((Task) o1).getPriority().ordinal() - ((Task) o2).getPriority().ordinal();
            } else {
                return 0;
            }
        }
    });
    /**
     * Bounded at 128: once the core threads are busy and 128 runnables wait, the pool grows toward
     * the maximum, and beyond that execute rejects with the default policy's exception.
     */
    private static final BlockingQueue<Runnable> BGTPE_QUEUE = new LinkedBlockingQueue<Runnable>(128);
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Keyed by task id; lets callers find, retry or cancel a task still registered under that id.
     */
    private static final WeakHashMap<String, Task> ONGOING_TASKS = new WeakHashMap<>();
    /**
     * Group key to every task submitted under it, so a whole group can be cancelled or forgotten
     * together.
     */
    private static final WeakHashMap<String, HashSet<Task>> TASKS_GROUP_MAP = new WeakHashMap<>();
    private static final int KEEP_ALIVE_SECONDS = 30;

    private static final ThreadPoolExecutor PRIORITY_THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, PTPE_QUEUE, new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "DeskTaskExecutorService1 #" + mCount.getAndIncrement());
        }
    });
    private static final ThreadPoolExecutor BG_THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, BGTPE_QUEUE, new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "DeskTaskExecutorService2 #" + mCount.getAndIncrement());
        }
    });
    private static final SerialExecutor SERIAL_EXECUTOR;

    /**
     * The HandlerThread is started only when the holder class is first loaded, that is on the
     * first getWorkerHandler call.
     */
    private static class SingletonHolder {
        static Handler WORKER_HANDLER;

        static {
            HandlerThread handlerThread = new HandlerThread("WORKER_HANDLER");
            handlerThread.start();
            WORKER_HANDLER = new Handler(handlerThread.getLooper());
        }
    }

    static {
        // Lets idle core threads of the priority pool exit after KEEP_ALIVE_SECONDS, so an idle
        // app keeps no threads in that pool.
        PRIORITY_THREAD_POOL_EXECUTOR.allowCoreThreadTimeOut(true);

        PRIORITY_THREAD_POOL_EXECUTOR.allowCoreThreadTimeOut(true);

        SERIAL_EXECUTOR = new SerialExecutor();
    }

    public static void remove(Runnable r) {
        PRIORITY_THREAD_POOL_EXECUTOR.remove(r);
    }

    public static void submit(Runnable r) {
        PRIORITY_THREAD_POOL_EXECUTOR.execute(r);
    }

    public static Handler getWorkerHandler() {
        return SingletonHolder.WORKER_HANDLER;
    }

    public static void checkAndRunOnWorkerThread(Runnable r) {
        // On the main thread the runnable is handed to the priority pool; on any other thread it
        // runs synchronously before this method returns.
        if (Utilities.INSTANCE.equals(Looper.getMainLooper(), Looper.myLooper())) {
            submit(r);
        } else {
            r.run();
        }
    }

    /**
     * The task can start before it is registered, so a lookup made from the task right at its
     * start may not find it yet.
     */
    public static void submitToSerialExecutor(Task t) {
        SERIAL_EXECUTOR.execute(t);
        addTaskToMaps(t);
    }

    /**
     * Creates the group's set on first use; the anonymous subclass adds t in its initializer.
     */
    public static synchronized void addTaskToMaps(final Task t) {
        ONGOING_TASKS.put(t.getId(), t);
        if (TASKS_GROUP_MAP.get(t.getGroup()) != null) {
            TASKS_GROUP_MAP.get(t.getGroup()).add(t);
        } else {
            TASKS_GROUP_MAP.put(t.getGroup(), new HashSet<Task>() {
                {
                    add(t);
                }
            });
        }
    }

    public static void submitToSerialExecutor(String id, Task t) {
        SERIAL_EXECUTOR.execute(t);
        addTaskToMaps(t);
    }

    /**
     * Runs in priority order with the other queued Tasks and is registered for lookup and
     * cancellation.
     */
    public static void submit(final Task t) {
        PRIORITY_THREAD_POOL_EXECUTOR.execute(t);
        addTaskToMaps(t);
        DebugUtils.logd("DeskTaskExecutorPR", PRIORITY_THREAD_POOL_EXECUTOR);
    }

    /**
     * The background pool runs in FIFO order and ignores Task priority.
     */
    public static void submitBGTask(final Task t) {
        BG_THREAD_POOL_EXECUTOR.execute(t);
        addTaskToMaps(t);
        DebugUtils.logd("DeskTaskExecutorBG", BG_THREAD_POOL_EXECUTOR);
    }

    public static void submitBG(Runnable r) {
        BG_THREAD_POOL_EXECUTOR.execute(r);
        DebugUtils.logd("DeskTaskExecutorBG", BG_THREAD_POOL_EXECUTOR);
    }

    /**
     * Removes the task from the serial executor and the ongoing tasks.
     */
    public static synchronized void removeTask(final Task task) {
        SERIAL_EXECUTOR.removeTask(task.getId());
        ONGOING_TASKS.remove(task.getId());
    }

    /**
     * Runs the ongoing task with the given id again and notifies the listener on completion.
     */
    public static synchronized void retryTask(String taskId, String listenerId) {
        Task task = ONGOING_TASKS.get(taskId);
        if (task != null) {
            List<Task> tasks = Collections.singletonList(task);
            executeSerialTasks(tasks, listenerId);
        }
    }

    /**
     * Runs the tasks one after another on a single priority pool thread. Whether the listener is
     * notified depends only on the last task's isComplete, e.g. [done, not done] notifies nobody
     * while [not done, done] notifies; an empty list leaves successTask true and notifies.
     */
    public static void executeSerialTasks(final List<Task> tasks, String listenerId) {
        PRIORITY_THREAD_POOL_EXECUTOR.execute(() -> {
            boolean successTask = true;
            for (Task task : tasks) {
                // Only the map update is done under the class monitor; the task itself runs
                // unlocked so that other threads are not blocked while it works.
                synchronized (DeskTaskExecutor.class) {
                    ONGOING_TASKS.put(task.getId(), task);
                }
                task.run();
                successTask = task.isComplete();
            }

            if (successTask) {
                // The listener is looked up on the main thread at delivery time, so a listener
                // removed from ProgressDispatcher in the meantime is simply skipped.
                MAIN_HANDLER.post(() -> {
                    DataLoaderCallback listener = ProgressDispatcher.getListener(listenerId);
                    if (listener != null) {
                        listener.onCompletion(null);
                    }
                });
            }
        });
    }

    /**
     * Runs submitted runnables strictly one at a time and in submission order, each on a priority
     * pool thread, by starting the next one only when the current one finishes.
     */
    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();
        final WeakHashMap<String, Runnable> taskMapping = new WeakHashMap<>();
        /**
         * The runnable currently handed to the pool; null means the chain is idle and the next
         * execute must start it.
         */
        Runnable mActive;

        /**
         * Removes the queued task with the given id from the serial queue.
         */
        synchronized void removeTask(String id) {
            // Removal works only while the wrapper is still queued in mTasks; once scheduleNext
            // has polled it, the task runs anyway.
            if(taskMapping.get(id) != null) {
                mTasks.remove(taskMapping.get(id));
            }
        }

        public synchronized void execute(final Runnable r) {
            // Wraps r so that finishing it, normally or by throwing, always schedules the next
            // queued runnable and the chain never stalls.
            final Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        r.run();
                        synchronized (SerialExecutor.this) {
                            taskMapping.values().remove(this);
                        }
                    } finally {
                        scheduleNext();
                    }
                }
            };

            // Only Task instances get an id mapping, so plain Runnables cannot be removed from the
            // queue by id.
            if (r instanceof Task) {
                Task t = (Task) r;
                taskMapping.put(t.getId(), runnable);
            }

            mTasks.offer(runnable);
            if (mActive == null) {
                scheduleNext();
            }
        }

        /**
         * Polling an empty queue sets mActive back to null, which marks the chain idle for the
         * next execute.
         */
        synchronized void scheduleNext() {
            try {
                if ((mActive = mTasks.poll()) != null) {
                    PRIORITY_THREAD_POOL_EXECUTOR.execute(mActive);
                }
            } catch (Exception e) {
                ZAnalyticsNonFatal.setNonFatalException(e);
            }
        }
    }

    /**
     * Cancels the running or queued task if it is registered, then removes it from the serial
     * queue and the ongoing map in any case.
     */
    public static void cancelTask(String taskID) {
        Task task = getOnGoingTask(taskID);
        if (task != null) {
            task.cancel();
        }
        removeTask(taskID);
    }

    public static synchronized void removeTask(String taskID) {
        SERIAL_EXECUTOR.removeTask(taskID);
        ONGOING_TASKS.remove(taskID);
    }

    /**
     * Cancels each task in the group and pulls it from both pool queues if still waiting there;
     * the maps are left as they are, so removeTasksFromMaps is a separate step.
     */
    public static void cancelTasks(String id) {
        if (TASKS_GROUP_MAP.containsKey(id)) {
            HashSet<Task> tasks = TASKS_GROUP_MAP.get(id);
            if (tasks != null && !tasks.isEmpty()) {
                for (Task task : tasks) {
                    DebugUtils.logd("DeskTaskExecutor", "Task Cancelled " + task.cancel() + ", ID: " + task.getId() + " from " + id);
                    DebugUtils.logd("DeskTaskExecutor","PTPE_QUEUE "+PTPE_QUEUE.remove(task));
                    DebugUtils.logd("DeskTaskExecutor","BGTPE_QUEUE "+BGTPE_QUEUE.remove(task));
                }
            }
        }
    }

    /**
     * Forgets every task of the group in both maps without cancelling any of them.
     */
    public static synchronized void removeTasksFromMaps(String id) {
        if (TASKS_GROUP_MAP.containsKey(id)) {
            HashSet<Task> tasks = TASKS_GROUP_MAP.get(id);
            if (tasks != null && !tasks.isEmpty()) {
                for (Task task : tasks) {
                    ONGOING_TASKS.remove(task.getId());
                }
            }
            TASKS_GROUP_MAP.remove(id);
        }
    }

    public static void postToMainThread(Runnable r) {
        MAIN_HANDLER.post(r);
    }

    public static void postDelayedToMainThread(Runnable r, long delayInMillis) {
        MAIN_HANDLER.postDelayed(r, delayInMillis);
    }

    public static synchronized boolean isTaskInProgress(String taskID) {
        return ONGOING_TASKS.containsKey(taskID);
    }

    public static synchronized Task getOnGoingTask(String taskID) {
        return ONGOING_TASKS.get(taskID);
    }
}
