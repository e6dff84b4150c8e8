/*
 * Builds a clickable modifier that draws a ripple colored by rippleColor and, on click, reports
 * the captured feedback with the "VIEW_RESOLUTION" action through RippleClickHandler. It opens an
 * outer composer group, remembers one interaction source in a nested group, attaches the click
 * handling to the incoming modifier, then closes the nested group before the outer one.
 */
package articles.composable

import activities.list.compose.rippleColor
import app.article3.ArticleFeedback
import androidx.compose.material3.z1_2
import b1.b0_2
import b1.q_2
import app.ui.m_2
import t.f0_2
import interaction.k_2
import interaction.l_2

class CustomRippleClickableModifier(
    private val onClick: (String, ArticleFeedback) -> Unit,
    private val feedback: ArticleFeedback
) : (m_2, q_2, Int) -> m_2 {
    override fun invoke(composableModifier: m_2, composer: q_2, changed: Int): m_2 {
        return customRippleClickable(composableModifier, composer, changed)
    }

    private fun customRippleClickable(composableModifier: m_2, composer: q_2, changed: Int): m_2 {
        composer.V(-1576177118)
        if (b0_2.j()) {
            b0_2.n(-1576177118, changed, -1, "com.zoho.support.activities.view.compose.customRippleClickable.<anonymous> (ActivityDetailComposable.kt:1390)")
        }
        val ripple = z1_2.c(false, 0f, rippleColor(false, composer, 0, 1), 3, null)
        composer.V(1849434622)
        // Interaction source is created once and kept across recompositions
        var modifier = composer.E()
        // The slot holds the empty marker only on the first composition, so k_2.a() runs once and
        // composer.u stores its result; later compositions read the same object back.
        if (modifier == q_2.a.a()) {
            modifier = k_2.a()
            composer.u(modifier)
        }
        val tag = modifier as l_2
        composer.P()
        val modifier2 = f0_2.l(composableModifier, tag, 
            ripple, false, null, null, RippleClickHandler(onClick, feedback), 28, null)
        if (b0_2.j()) {
            b0_2.m()
        }
        composer.P()
        return modifier2
    }
}
