/*
 * Renders one feedback entry by handing it, together with the permissions and the select and tag
 * callbacks, to FeedbackItem between optional trace markers.
 */
package articles.composable

import app.article3.ArticleFeedback
import b1.b0_2
import b1.q_2
import com.zoho.support.R
import p2.g_2

private class FeedbackItemContent(
    private val permissions: FeedbackPermissions,
    private val onSelect: (ArticleFeedback) -> Unit,
    private val onTag: (String, ArticleFeedback) -> Unit
) : (ArticleFeedback, q_2, Int) -> Unit {
    override fun invoke(model: ArticleFeedback, composer: q_2, changed: Int) {
        showFeedbackItem(model, composer, changed)
    }

    private fun showFeedbackItem(model: ArticleFeedback, composer: q_2, changed: Int) {
        if (b0_2.j()) {
            b0_2.n(654927532, changed, -1, "com.zoho.support.articles.view.composable.ArticleFeedbackList.<anonymous>.<anonymous> (FeedbackComposables.kt:140)")
        }
        g_2.d(R.string.action_deleted_info, arrayOf(g_2.c(R.string.common_ticket, composer, 0)), composer, 0)
        // changed and 14 keeps only bits 1 to 3 of changed (14 is binary 1110); for example
        // changed 23 (10111) passes on 6 (0110).
        FeedbackItem(model, permissions, onSelect, onTag, composer, changed and 14)
        if (b0_2.j()) {
            b0_2.m()
        }
    }
}
