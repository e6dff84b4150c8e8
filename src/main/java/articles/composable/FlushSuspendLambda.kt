/*
 * Coroutine body that requests focus on the held FocusRequester, so focus can be moved from inside
 * a launched coroutine.
 */
package articles.composable

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

internal class FlushSuspendLambda(private val focusRequester: FocusRequester) : suspend (CoroutineScope) -> Unit
{
    override suspend fun invoke(scope: CoroutineScope) {focusRequester.requestFocus()}
}
