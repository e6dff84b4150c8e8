/*
 * Receives an inner slot lambda, builds a color set from FluxComposeTheme values and passes it to
 * textFieldDefaults.b along with text.m() as the value and interaction. Placeholder and trailing
 * content are PlaceholderLabel and TrailingIconSlot instances wrapped by z_2.b. Both share this
 * decorator's placeholder, flags, text and onValueChange.
 */
package app.genai.compose

import androidx.compose.material3.y2_2
import androidx.compose.material3.z2_2
import androidx.compose.ui.text.input.d1_2
import androidx.compose.ui.text.input.t0_2
import b1.b0_2
import b1.q_2
import g3.i_2
import ui.shape.g_2
import app.runtime.z_2
import theme.flux.FluxComposeTheme
import interaction.l_2
import x1.r1_2
import z.h2_2

internal class SearchFieldDecorator(
    private val text: t0_2,
    private val interaction: l_2,
    private val placeholder: String,
    private val flags: Int,
    private val onValueChange: (t0_2) -> Unit,
) : Function3<(q_2, Int) -> Unit, q_2, Int, Unit> {
    override fun invoke(innerTextField: (q_2, Int) -> Unit, composer: q_2, changed: Int) {
        var changedPromoted = changed
        // When changed has none of the bits in 14 set, a value is added for innerTextField: 4 if
        // composer.G(innerTextField) returns true, else 2. So changed 0 becomes 4 or 2.
        if ((changedPromoted and 14) == 0) {
            changedPromoted = changedPromoted or if (composer.G(innerTextField)) 4 else 2
        }
        // The early return needs the masked value to equal 18 and h() to be true. A changed of 0
        // that became 2 masks to 2, so that case always runs the body.
        if ((changedPromoted and 91) == 18 && composer.h()) {
            composer.M()
            return
        }
        if (b0_2.j()) {
            b0_2.n(-2043440590, changedPromoted, -1, "com.example.generativeai.view.compose.SearchView.<anonymous>.<anonymous>.<anonymous> (ZBottomSheet.kt:473)")
        }
        val textFieldDefaults = z2_2.a
        val value = text.m()
        val visualTransformation = d1_2.a.c()
        val colors = textFieldDefaults.c(composer, 6)
        // The theme's j() color fills two slots, q() fills two and p() fills one, and r1_2.b.f()
        // fills two more; every other color argument is 0L.
        val baseColors = y2_2.c(
            colors,
            FluxComposeTheme.b(composer, 0).j(),
            FluxComposeTheme.b(composer, 0).j(),
            0L,
            0L,
            FluxComposeTheme.b(composer, 0).q(),
            FluxComposeTheme.b(composer, 0).q(),
            0L,
            0L,
            FluxComposeTheme.b(composer, 0).p(),
            0L,
            null,
            r1_2.b.f(),
            r1_2.b.f(),
            0L,
            0L,
            0L,
            0L,
            0L,
            0L,
            0L,
            0L,
            0L,
            0L,
            0L,
            0L,
            0L,
            0L,
            0L,
            0L,
            0L,
            0L,
            0L,
            0L,
            0L,
            0L,
            0L,
            0L,
            0L,
            0L,
            0L,
            0L,
            0L,
            0L,
            -6452,
            2047,
            null,
        )
        val containerPadding = h2_2.e(i_2.h(8f))
        val shapeData = g_2.c(i_2.h(8f))
        // The keys -1131704326 and 78336139 given to z_2.b match the ids that PlaceholderLabel and
        // TrailingIconSlot pass to b0_2.n. The first int is (changedPromoted shl 3) and 112 or'd
        // with a constant, so changedPromoted 4 contributes 32 and 2 contributes 16.
        textFieldDefaults.b(
            value,
            innerTextField,
            true,
            true,
            visualTransformation,
            interaction,
            false,
            null,
            z_2.b(
                composer,
                -1131704326,
                true,
                PlaceholderLabel(
                    label = placeholder,
                    flags = flags,
                ),
            ),
            null,
            z_2.b(
                composer,
                78336139,
                true,
                TrailingIconSlot(
                    text = text,
                    onValueChange = onValueChange,
                    flags = flags,
                ),
            ),
            null,
            null,
            null,
            shapeData,
            baseColors,
            containerPadding,
            null,
            composer,
            ((changedPromoted shl 3) and 112) or 0x6036d80,
            102236166,
            146112,
        )
        if (b0_2.j()) {
            b0_2.m()
        }
    }
}
