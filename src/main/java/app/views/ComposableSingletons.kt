/*
 * Keeps the retry and clear button bodies as stored composable lambdas, so each access returns the
 * same instance.
 */
package app.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal object ComposableSingletons {
    val retryButtonContent: @Composable RowScope.() -> Unit = {
        with(RetryButtonContent) { Content() }
    }

    val clearButtonContent: @Composable RowScope.() -> Unit = {
        with(ClearButtonContent) { Content() }
    }
}
