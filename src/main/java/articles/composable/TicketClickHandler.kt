/*
 * Reports a click to onClick with the fixed action "VIEW_TICKET" and the captured feedback;
 * TicketRippleClickableModifier installs it.
 */
package articles.composable

import app.article3.ArticleFeedback

class TicketClickHandler(
    private val onClick: (String, ArticleFeedback) -> Unit,
    private val feedback: ArticleFeedback
) : () -> Unit {
    override fun invoke() {
        dispatchViewTicket()
    }

    private fun dispatchViewTicket() {
        onClick("VIEW_TICKET", feedback)
    }
}
