/*
 * Coroutine body that yields once, then scrolls to maxValue; reading it after the yield picks up
 * any size change made meanwhile.
 */
package articles.composable

import androidx.compose.foundation.ScrollState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.yield

internal class DelayedSuspendLambda(private val scrollState: ScrollState) : suspend (CoroutineScope) -> Unit
{
    override suspend fun invoke(scope: CoroutineScope) {
        yield()
        scrollState.scrollTo(scrollState.maxValue)
    }

}
