/*
 * Wraps a y_2 as a one-argument function that passes each i0_2 scope, with it, to c0_2.a.
 */
package activities.list.compose

import androidx.constraintlayout.compose.c0_2
import androidx.constraintlayout.compose.y_2
import app.compose.semantics.i0_2

class ApplyLayoutScope(private val bearer: y_2) : Function1<i0_2, Unit> {
    override fun invoke(scope: i0_2) {
        c0_2.a(scope, bearer)
    }
}
