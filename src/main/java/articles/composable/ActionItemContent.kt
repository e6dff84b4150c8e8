/*
 * Wraps an enabled flag and a click callback so that actionContent draws ArticleInsightsBottomBar,
 * sending each click through invokeCallback to onClick.
 */
package articles.composable

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class ActionItemContent(private val isEnabled: Boolean, private val onClick: () -> Unit) {
    @Composable
    fun actionContent(item: LazyItemScope) {
        ArticleInsightsBottomBar(isEnabled, { invokeCallback(onClick) })
    }

    companion object {
        private fun invokeCallback(function: () -> Unit) = function()
    }
}
