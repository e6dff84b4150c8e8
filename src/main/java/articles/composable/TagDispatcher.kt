/*
 * Adapts a two-argument tag callback to a one-argument one by pairing each received tag with the
 * feedback fixed at construction.
 */
package articles.composable

import app.article3.ArticleFeedback

private class TagDispatcher(
    private val onTag: (String, ArticleFeedback) -> Unit,
    private val feedback: ArticleFeedback
) : (String) -> Unit {
    override fun invoke(tag: String) {
        dispatchTag(tag)
    }

    private fun dispatchTag(tag: String) {
        onTag(tag, feedback)
    }
}
