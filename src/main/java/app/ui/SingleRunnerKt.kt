package app.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.job
import java.util.concurrent.atomic.AtomicReference

fun createRef(): AtomicReference<RunnerSlot?>
{
    return AtomicReference()
}
fun currentValue(ref: AtomicReference<RunnerSlot?>) : Any?
{
    val existing = ref.get()
    // Null when no run holds the slot.
    return if (existing != null) return existing.value else null
}
// Cancels and waits for the previous run, then runs work with a new value; the slot is cleared when work ends
suspend fun runLatest(ref: AtomicReference<RunnerSlot?>,createValue: (CoroutineScope)->Any?,work: suspend (Any?)->Any?) = coroutineScope  {
    val jiff=this.coroutineContext.job
    val slot=RunnerSlot(jiff, createValue(this))
    val previous=ref.getAndSet(slot)
    // The new slot is published first; the previous run is cancelled and awaited before work
    // starts.
    if (previous!=null && previous.job!=null) previous.job.cancelAndJoin()
    try {
        return@coroutineScope work(slot.value)
    }
    finally {
        // Clears only this run's slot; a newer slot set by a later call stays.
        ref.compareAndSet(slot,null)
    }
}


class RunnerSlot(val job: Job?, val value: Any?)
