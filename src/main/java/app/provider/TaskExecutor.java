/*
 * Static scheduling hub with a primary pool fed by a priority queue, a secondary pool with a
 * bounded first-in-first-out queue, a serial executor that feeds one task at a time into the
 * primary pool, and main-thread and worker-thread Handlers. The tracked and serial entry points
 * record tasks in runningTasks by subtitle and in tasksByGroup by title, so tasks can later be
 * looked up, rerun or cancelled singly or by group. Every access to both maps holds the class
 * lock.
 */
package app.provider;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import analytics.Analytics;
import app.callbacks2.CallbackRegistry;
import app.callbacks2.ResultCallback;

import com.zoho.support.base.domain.model.TaskRunnable;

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

public abstract class TaskExecutor {
    private static final WeakHashMap runningTasks = new WeakHashMap<>();
    private static final WeakHashMap tasksByGroup = new WeakHashMap<>();
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * For example, 8 processors give min(7, 4) = 4 core threads and a maximum of 17, while 2
     * processors give max(2, 1) = 2 core threads.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * This queue is unbounded despite its initial capacity of 128. A ThreadPoolExecutor adds
     * threads beyond the core size only when its queue refuses a task, so the primary pool stays
     * at its core size.
     */
    private static final BlockingQueue priorityQueue;
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * This queue holds at most 128 waiting tasks. Beyond that, the secondary pool adds threads up
     * to MAX_POOL_SIZE, and once those are busy too, execute rejects the task under the default
     * abort policy.
     */
    private static final BlockingQueue queue = new LinkedBlockingQueue<>(128);
    private static final ThreadPoolExecutor executorOne;
    private static final ThreadPoolExecutor executorTwo;
    private static final SerialExecutor serialExecutor;

    static {
        // Orders tasks by the ordinal of their priority; non-task runnables are treated as equal
        Comparator comparator = new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return comparePriority((Runnable) lhs, (Runnable) rhs);
            }

            public int comparePriority(Runnable o1, Runnable o2) {
                if (o1 instanceof TaskRunnable && o2 instanceof TaskRunnable) {
                    // PriorityBlockingQueue hands out the smallest element first, so a lower
                    // ordinal runs earlier, such as ordinal 0 before ordinal 2. Only tasks that
                    // wait in the queue are ordered.
                    return ((TaskRunnable) o1).getPriority().ordinal() - ((TaskRunnable) o2).getPriority().ordinal();
                }
                return 0;
            }
        };
        priorityQueue = new PriorityBlockingQueue<>(128, comparator);
        executorOne = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 30, TimeUnit.SECONDS, priorityQueue, new ThreadFactory() {
            private final AtomicInteger threadCounter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "DeskTaskExecutorService1 #" + threadCounter.getAndIncrement());
            }
        });
        executorOne.allowCoreThreadTimeOut(true);
        executorTwo = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 30, TimeUnit.SECONDS, queue, new ThreadFactory() {
            private final AtomicInteger threadCounter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "DeskTaskExecutorService2 #" + threadCounter.getAndIncrement());
            }
        });
        executorOne.allowCoreThreadTimeOut(true);
        serialExecutor = new SerialExecutor();
    }

    static ThreadPoolExecutor getPrimaryExecutor() {
        return executorOne;
    }

    /**
     * A later task with the same subtitle replaces the earlier one in runningTasks. Each task is
     * also added to the set for its title, which is created on first use.
     */
    public static synchronized void register(TaskRunnable task) {
        runningTasks.put(task.getSubtitle(), task);
        if (tasksByGroup.get(task.getTitle()) != null) {
            ((HashSet) tasksByGroup.get(task.getTitle())).add(task);
            return;
        }
        tasksByGroup.put(task.getTitle(), new HashSet() {
            {
                add(task);
            }
        });
    }

    /**
     * Cancels the tracked task if there is one, then drops the id from runningTasks and from the
     * serial queue.
     */
    public static synchronized void cancel(String id) {
        TaskRunnable runnable = (TaskRunnable) runningTasks.get(id);
        if (runnable != null) {
            runnable.cancel();
        }
        remove(id);
    }

    /**
     * Cancels every task recorded under this title and pulls each from both pool queues, so a
     * waiting task never starts. The group's set and the runningTasks entries are left in place.
     */
    public static synchronized void cancelGroup(String taskName) {
        if (tasksByGroup.containsKey(taskName)) {
            HashSet values = (HashSet) tasksByGroup.get(taskName);
            if (values != null && !values.isEmpty()) {
                for (Object o : values) {
                    TaskRunnable runnable = (TaskRunnable) o;
                    runnable.cancel();
                    runnable.getSubtitle();
                    priorityQueue.remove(runnable);
                    queue.remove(runnable);
                }
            }
        }
    }

    /**
     * Runs the tasks one after another on a single primary-pool thread, recording each by subtitle
     * before it runs.
     */
    public static void executeAll(List assets, String taskName) {
        executorOne.execute(() -> {
            boolean preprocessed = true;
            for (Object o : assets) {
                TaskRunnable asset = (TaskRunnable) o;
                synchronized (TaskExecutor.class) {
                    runningTasks.put(asset.getSubtitle(), asset);
                }
                asset.run();
                preprocessed = asset.isFlagged();
            }
            // The flag is overwritten on each pass, so only the last task's isFlagged decides
            // whether the callback registered under taskName receives a null result on the main
            // thread. An empty list leaves the flag true, so the callback fires.
            if (preprocessed) {
                MAIN_HANDLER.post(() -> {
                    ResultCallback callback = CallbackRegistry.find(taskName);
                    if (callback != null) {
                        callback.onResult(null);
                    }
                });
            }
        });
    }

    public static synchronized TaskRunnable getTask(String taskName) {
        return (TaskRunnable) runningTasks.get(taskName);
    }

    /**
     * Returns the worker HandlerThread's Handler, not MAIN_HANDLER, and the first call starts that
     * thread.
     */
    public static Handler getMainHandler() {
        return WorkerHandlerHolder.handler;
    }

    public static synchronized boolean containsTask(String taskName) {
        return runningTasks.containsKey(taskName);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void post(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    /**
     * Leaves tasksByGroup and the pool queues untouched.
     */
    public static synchronized void remove(String taskId) {
        serialExecutor.cancel(taskId);
        runningTasks.remove(taskId);
    }

    /**
     * Reruns a tracked task through executeAll so the callback under callbackTag is notified
     * afterwards. Unknown ids do nothing.
     */
    public static synchronized void executeById(String taskId, String callbackTag) {
        TaskRunnable runnable = (TaskRunnable) runningTasks.get(taskId);
        if (runnable != null) {
            executeAll(Collections.singletonList(runnable), callbackTag);
        }
    }

    /**
     * Submits to the primary pool, then records the task for lookup and cancellation.
     */
    public static void executeTracked(TaskRunnable runnable) {
        executorOne.execute(runnable);
        register(runnable);
    }

    public static void executeOnPool(Runnable runnable) {
        executorOne.execute(runnable);
    }

    public static void executeOnSecondaryPool(Runnable runnable) {
        executorTwo.execute(runnable);
    }

    public static void executeOnSecondaryTracked(TaskRunnable runnable) {
        executorTwo.execute(runnable);
        register(runnable);
    }

    public static void executeSerial(final TaskRunnable runnable) {
        serialExecutor.execute(runnable);
        register(runnable);
    }

    /**
     * Holder class: the JVM's class initialization creates and starts the worker thread once, on
     * first access to handler.
     */
    private abstract static class WorkerHandlerHolder {
        static Handler handler;

        static {
            HandlerThread thread = new HandlerThread("WORKER_HANDLER");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    // Runs queued tasks one at a time on the primary pool
    private static class SerialExecutor implements Executor {
        /**
         * Maps a task's subtitle to its wrapper so cancel can take a waiting wrapper out of the
         * deque. A wrapper already handed to the pool is not affected.
         */
        final WeakHashMap tasksById = new WeakHashMap<>();
        /**
         * Stays non-null while a wrapper runs. runNext sets it to null once the deque is empty,
         * which lets the next execute start its task at once.
         */
        Runnable current;
        final ArrayDeque queue = new ArrayDeque<>();

        synchronized void cancel(String id) {
            if (tasksById.get(id) != null) {
                queue.remove(tasksById.get(id));
            }
        }

        /**
         * Failures when submitting to the primary pool are logged to Analytics instead of thrown.
         */
        synchronized void runNext() {
            try {
                current = (Runnable) queue.poll();
                if (current != null) {
                    getPrimaryExecutor().execute(current);
                }
            } catch (Exception e) {
                Analytics.logException(e);
            }
        }

        @Override
        public synchronized void execute(final Runnable task) {
            Runnable wrapper = new Runnable() {
                @Override
                public void run() {
                    // runNext sits in finally, so the next queued task starts even when this one
                    // throws.
                    try {
                        task.run();
                        synchronized (SerialExecutor.this) {
                            tasksById.values().remove(this);
                        }
                    } finally {
                        runNext();
                    }
                }
            };
            if (task instanceof TaskRunnable) {
                tasksById.put(((TaskRunnable) task).getSubtitle(), wrapper);
            }
            queue.offer(wrapper);
            if (current == null) {
                runNext();
            }
        }
    }
}
