/*
 * Turns a click into onClick with the fixed action "VIEW_RESOLUTION" and the feedback captured at
 * construction; CustomRippleClickableModifier installs it.
 */
package articles.composable

import app.article3.ArticleFeedback

class RippleClickHandler(
    private val onClick: (String, ArticleFeedback) -> Unit,
    private val feedback: ArticleFeedback
) : () -> Unit {
    override fun invoke() {
        dispatchViewResolution()
    }

    private fun dispatchViewResolution() {
        onClick("VIEW_RESOLUTION", feedback)
    }
}
