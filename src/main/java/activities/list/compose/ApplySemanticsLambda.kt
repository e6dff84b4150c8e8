/*
 * Adapts a one-argument function: invoking it with an i0_2 passes that value and the stored helper
 * to c0_2.a.
 */
package activities.list.compose

import androidx.constraintlayout.compose.c0_2
import androidx.constraintlayout.compose.y_2
import app.compose.semantics.i0_2

internal class ApplySemanticsLambda(
    private val helper: y_2,
) : kotlin.jvm.functions.Function1<i0_2, Unit> {
    override fun invoke(semantics: i0_2) {
        c0_2.a(semantics, helper)
    }
}
