package app.runtime

import app.collection.GrowableList
import app.compose.Completion
import app.compose.DeferredCompletion

class CompletionGate {
    private val lock = Any()
    // The low 27 bits count the outstanding holds, the 4 bits above them hold a version
    private val counter = newAtomicCounter()
    private var failure: Throwable? = null
    private var pending = GrowableList<Handler2>()
    private var spare = GrowableList<Handler2>()

    abstract class Handler2 {
        abstract fun onComplete()
        abstract fun onFailure(error: Throwable)
    }

    /**
     * Registers [handler] and takes a hold. [onFirstEnqueued] runs when this is the only hold.
     * The returned completion notifies the handler and releases the hold.
     */
    fun enqueue(handler: Handler2, onFirstEnqueued: (() -> Unit)?): Completion {
        var requester = -1
        var queued = false
        synchronized(lock) {
            // If we have failed, fail immediately
            failure?.let { error ->
                handler.onFailure(error)
                // A failed gate neither queues the handler nor takes a hold.
                return Completion.completed()
            }
            // Increment the hold count
            var updated: Int
            do {
                val current = counter.get()
                updated = current + 1
            } while (!counter.compareAndSet(current, updated))
            // Only the hold that raises the count from zero to one triggers onFirstEnqueued.
            queued = (updated and 0x7ffffff) == 1
            // Remember the version the hold was taken in
            requester = updated ushr 27 and 0xf
            // Enqueue the handler
            pending.add(handler)
        }

        // Runs outside the lock. If it throws, the gate fails every pending handler, including
        // this one.
        if (queued && onFirstEnqueued != null) {
            try {
                onFirstEnqueued()
            } catch (e: Throwable) {
                // If onFirstEnqueued throws then we have entered a failed state
                fail(e)
            }
        }

        return DeferredCompletion {
            handler.onComplete()
            // Release the hold unless the version has changed since it was taken
            do {
                val current = counter.get()
                // A hold taken in an older version was already dropped by fail or drainPending, so
                // it must not be released twice.
                val next = if ((current ushr 27 and 0xf) == requester) current - 1 else current
            } while (!counter.compareAndSet(current, next))
        }
    }

    fun fail(error: Throwable) {
        synchronized(lock) {
            // Only the first failure is kept, and later calls are ignored.
            if (failure != null) return
            failure = error
            pending.forEach { it.onFailure(error) }
            pending.clear()
            // Drop all holds and advance the version
            do {
                val current = counter.get()
                val next = counter.pack((current ushr 27 and 0xf) + 1, 0)
            } while (!counter.compareAndSet(current, next))
        }
    }

    fun drainPending(onPending: (Handler2) -> Unit) {
        synchronized(lock) {
            val snapshot = pending
            // Swap pending and spare to avoid clearing them out just to fill them again
            pending = spare
            spare = snapshot
            // Drop all holds and advance the version
            do {
                val current = counter.get()
                val next = counter.pack((current ushr 27 and 0xf) + 1, 0)
            } while (!counter.compareAndSet(current, next))
            // Handlers run under the lock, so enqueue from another thread waits until the drain
            // finishes.
            for (i in 0 until snapshot.size) {
                onPending(snapshot[i])
            }
            // The list is emptied so it can serve as pending after the next swap.
            snapshot.clear()
        }
    }

    /**
     * Reads without the lock, so the answer may be stale by the time it is used.
     */
    fun hasPending(): Boolean =
        (counter.get() and 0x7ffffff) > 0
}
