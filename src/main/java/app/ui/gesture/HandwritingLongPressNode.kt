/*
 * Provides a Compose modifier node whose pointer handling lives in an inner pointer node, to which
 * O and M0 forward. The handler takes a first pointer and stops unless that pointer's n() matches
 * one of two m0_2.b values. It then reads events on the Initial pass when pressed is set or the
 * pointer starts inside the size, and on Main otherwise. It calls onLongPress only when the slop
 * comparison succeeds before the timeout elapses, then calls a() on the same pointer's later
 * changes. The pressed flag is copied from the focus state in a0.
 */
package app.ui.gesture

import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.m0_2
import androidx.compose.ui.input.pointer.p_2
import androidx.compose.ui.input.pointer.t0_2
import androidx.compose.ui.input.pointer.v0_2
import androidx.compose.ui.node.k_2
import androidx.compose.ui.node.m_2
import androidx.compose.ui.node.s1_2
import v.a0_2
import v.n1_2
import v.o1_2
import v1.c0_2
import v1.h_2
import v1.z_2
import w1.f_2

open class HandwritingLongPressNode(var onLongPress: () -> Unit) : m_2(), s1_2, h_2, z_2 {
    private var pressed = false
    private val pointerNode =
        c2(t0_2.a(PointerInputEventHandler { scope ->
            a0_2.d(
                scope
            ) {
                val pointer = n1_2.e(this, true, PointerEventPass.Initial)
                if (!m0_2.i(pointer.n(), m0_2.b.c()) && !m0_2.i(pointer.n(), m0_2.b.a())) {
                    return@d
                }
                // Position and size are packed as two 32-bit halves (x/width high, y/height low)
                val x = Float.fromBits((pointer.h() shr 32).toInt())
                val y = Float.fromBits((pointer.h() and 0xffffffffL).toInt())
                // For example, a packed value of 0x0000006400000032 gives width 100 and height 50.
                val width = (b() shr 32).toInt()
                val height = (b() and 0xffffffffL).toInt()
                // The bounds are half-open, so x equal to width counts as outside.
                val inside = x >= 0 && x < width && y >= 0 && y < height
                val pass = if (pressed || inside) {
                    PointerEventPass.Initial
                } else {
                    PointerEventPass.Main
                }

                // The timeout and slop are read once, before the wait loop.
                val timeout = viewConfiguration.longPressTimeoutMillis
                val slop = viewConfiguration.handwritingSlop
                var event = x0(pass)
                var change: androidx.compose.ui.input.pointer.a0_2?
                do {
                    // A change matches only if p() is false, its f() id equals the first
                    // pointer's, and i() is true.
                    change = event.c().find {
                        !it.p() && androidx.compose.ui.input.pointer.z_2.b(it.f(), pointer.f()) && it.i()
                    }
                    // For example, with a timeout of 500 and a first pointer at time 1000, a
                    // change at 1500 gives 500 >= 500, so change becomes null and no callback
                    // runs.
                    if (change == null || change.o() - pointer.o() >= timeout ||
                        o1_2.b(event)
                    ) {
                        change = null
                        break
                    } else if (f_2.k(
                            f_2.p(
                                change.h(),
                                pointer.h()
                            )
                        ) > slop
                    ) {
                        // The change is kept here, which is the only way the loop ends with a
                        // non-null change.
                        break
                    }
                    event = x0(pass)
                } while (true)

                // Every ending case in the loop other than the slop comparison returns here
                // without calling onLongPress.
                val downChange = change ?: return@d

                // v1.a0_2.a is called only while pressed is false.
                if (!pressed) {
                    v1.a0_2.a(this@HandwritingLongPressNode)
                }
                onLongPress()
                downChange.a()
                // Keep consuming the same pointer until it is released
                while (true) {
                    event = x0(PointerEventPass.Initial)
                    // The loop ends as soon as an event has no matching change for the first
                    // pointer.
                    val next = event.c().find {
                        !it.p() &&
                                androidx.compose.ui.input.pointer.z_2.b(it.f(), pointer.f()) &&
                                it.i()
                    } ?: return@d
                    next.a()
                }
            }
        })) as v0_2

    /**
     * This sets the pressed flag that decides the event pass for the next gesture.
     */
    override fun a0(focusState: c0_2) {
        pressed = focusState.a()
    }

    override fun O(pointerEvent: p_2, pass: PointerEventPass, bounds: Long) {
        pointerNode.O(pointerEvent, pass, bounds)
    }

    override fun M0() {
        pointerNode.M0()
    }

    override fun z0(): Long = HandwritingBounds.expansion().toTouchBounds(k_2.m(this))
}
