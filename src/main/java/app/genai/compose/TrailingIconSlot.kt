/*
 * While text.m() is non-empty, emits y0_2.a with a stored ClearTextAction as its first argument
 * and ZBottomSheetComposables.lambda4 as content; otherwise it emits nothing between the b0_2
 * calls.
 */
package app.genai.compose

import androidx.compose.material3.y0_2
import androidx.compose.ui.text.input.t0_2
import b1.b0_2
import b1.q_2
import app.genai.compose.ZBottomSheetComposables

internal class TrailingIconSlot(
    private val text: t0_2,
    private val onValueChange: (t0_2) -> Unit,
    private val flags: Int,
) : (q_2, Int) -> Unit {
    override fun invoke(composer: q_2, changed: Int) {
        // Same early exit as PlaceholderLabel: when changed and 11 equals 2 and composer.h() is
        // true, it returns after M().
        if ((changed and 11) == 2 && composer.h()) {
            composer.M()
            return
        }
        if (b0_2.j()) {
            b0_2.n(78336139, changed, -1, "com.example.generativeai.view.compose.SearchView.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ZBottomSheet.kt:500)")
        }
        if (text.m().isNotEmpty()) {
            val clearAction = composer.U(onValueChange)
            var remembered = composer.E()
            // A new ClearTextAction is built and stored with composer.u only when U(onValueChange)
            // is true or E() returns q_2.a.a(); otherwise the instance stored by an earlier call
            // is reused.
            if (clearAction || remembered === q_2.a.a()) {
                val deferred = ClearTextAction(
                    onValueChange = onValueChange,
                )
                composer.u(deferred)
                remembered = deferred
            }
            @Suppress("UNCHECKED_CAST")
            y0_2.a(
                remembered as () -> Unit,
                null,
                false,
                null,
                null,
                ZBottomSheetComposables.lambda4,
                composer,
                196608,
                30,
            )
        }
        if (b0_2.j()) {
            b0_2.m()
        }
    }
}
