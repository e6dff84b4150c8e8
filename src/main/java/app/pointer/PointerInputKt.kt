/*
 * Compose pointer helpers that, per gesture, report where the first accepted pointer change
 * happened and consume both it and a normal lift.
 */
package app.pointer

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.q_2
import androidx.compose.ui.input.pointer.s_2

// Keeps awaiting pointer events until one passes the event check and every change passes the change check.
suspend fun AwaitPointerEventScope.awaitChangeImpl(): PointerInputChange {
    var event: PointerEvent
    do { event = awaitPointerEvent() } while (!(s_2.c(event.b()) && event.changes.all { q_2.a(it) }))
    // Throws if an accepted event has no changes, since all() is true for an empty list.
    return event.changes[0]
}

suspend fun PointerInputScope.trackPointerOffsets(onOffsetIds: (Offset) -> Unit) = awaitEachGesture {
    // waitForUpOrCancellation returns null on cancel, so only a normal lift is consumed.
    awaitChangeImpl().also { it.consume(); onOffsetIds(it.position) }
        .also { waitForUpOrCancellation()?.run { consume(); } } }
