/*
 * Passes label to c3_2.b, taking a color from FluxComposeTheme.b(...).N() and a style from
 * SummaryScaffold.c of FluxComposeTheme.c(...).z().
 */
package app.genai.compose

import ai.state.SummaryScaffold
import androidx.compose.material3.c3_2
import b1.b0_2
import b1.q_2
import theme.flux.FluxComposeTheme

internal class PlaceholderLabel(
    private val label: String,
    private val flags: Int,
) : (q_2, Int) -> Unit {
    override fun invoke(composer: q_2, changed: Int) {
        // When changed and 11 equals 2 and composer.h() is true, the body returns after
        // composer.M() without calling c3_2.b.
        if ((changed and 11) == 2 && composer.h()) {
            composer.M()
            return
        }
        if (b0_2.j()) {
            b0_2.n(-1131704326, changed, -1, "com.example.generativeai.view.compose.SearchView.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ZBottomSheet.kt:476)")
        }
        // The mask passed is (flags shr 6) and 14. For flags 0x380 the shift gives 14, and 14 and
        // 14 is 14; for flags 64 it gives 1, and 1 and 14 is 0.
        c3_2.b(
            label,
            null,
            FluxComposeTheme.b(composer, 0).N(),
            0L,
            null,
            null,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            SummaryScaffold.c(FluxComposeTheme.c(composer, 0).z(), composer, 0),
            composer,
            (flags shr 6) and 14,
            0,
            65530,
        )
        if (b0_2.j()) {
            b0_2.m()
        }
    }
}
