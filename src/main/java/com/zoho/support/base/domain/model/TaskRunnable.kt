package com.zoho.support.base.domain.model

/**
 * Abstract Runnable for background tasks that need cancellation
 * and priority ordering.
 */
abstract class TaskRunnable(
    protected val listenerId: String
) : Runnable {

    /**
     * Volatile so a cancel() from another thread is seen by the running task; only cancel() clears
     * it.
     */
    @Volatile
    var isActive: Boolean = true
        private set

    var title: String? = null
    var subtitle: String? = null

    /** The id of the record the task works on; it is the task's [subtitle], under which TaskExecutor finds it. */
    var recordId: String?
        get() = subtitle
        set(value) {
            subtitle = value
        }
    var isFlagged: Boolean = false

    enum class Priority { LOW, NORMAL, HIGH, IMMEDIATE }

    var priority: Priority = Priority.LOW

    open fun cancel(): Boolean {
        isActive = false
        return true
    }
}
