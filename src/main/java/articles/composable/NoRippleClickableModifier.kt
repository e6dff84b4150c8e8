/*
 * Builds a clickable modifier with no indication that, on click, passes the captured feedback to
 * onClick through NoRippleClickHandler. It opens an outer composer group, remembers one
 * interaction source in a nested group, attaches the click to the incoming modifier, then closes
 * the nested group before the outer one.
 */
package articles.composable

import app.article3.ArticleFeedback
import b1.b0_2
import b1.q_2
import app.ui.m_2
import t.f0_2
import interaction.k_2
import interaction.l_2

class NoRippleClickableModifier(
    private val onClick: (ArticleFeedback) -> Unit,
    private val feedback: ArticleFeedback
) : (m_2, q_2, Int) -> m_2 {
    override fun invoke(composableModifier: m_2, composer: q_2, changed: Int): m_2 {
        return noRippleClickable(composableModifier, composer, changed)
    }

    private fun noRippleClickable(composableModifier: m_2, composer: q_2, changed: Int): m_2 {
        composer.V(-1381655310)
        if (b0_2.j()) {
            b0_2.n(-1381655310, changed, -1, "com.zoho.support.activities.view.compose.noRippleClickable.<anonymous> (ActivityDetailComposable.kt:1379)")
        }
        composer.V(1849434622)
        // Interaction source is created once and kept across recompositions
        var modifier = composer.E()
        // The empty marker appears only on the first composition, so k_2.a() runs once and
        // composer.u stores its result for every later read.
        if (modifier == q_2.a.a()) {
            modifier = k_2.a()
            composer.u(modifier)
        }
        val tag = modifier as l_2
        composer.P()
        // No indication is passed, so no ripple is drawn
        val modifier2 = f0_2.l(composableModifier, tag, 
            null, false, null, null, NoRippleClickHandler(onClick, feedback), 28, null)
        if (b0_2.j()) {
            b0_2.m()
        }
        composer.P()
        return modifier2
    }
}
