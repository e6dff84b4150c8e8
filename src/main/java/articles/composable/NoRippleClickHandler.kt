/*
 * Forwards a click to onClick with the feedback captured at construction, so the caller supplies
 * no arguments.
 */
package articles.composable

import app.article3.ArticleFeedback

class NoRippleClickHandler(
    private val onClick: (ArticleFeedback) -> Unit,
    private val feedback: ArticleFeedback
) : () -> Unit {
    override fun invoke() {
        invokeClickCallback()
    }

    private fun invokeClickCallback() {
        onClick(feedback)
    }
}
