/*
 * Exposes composable lambdas as stored fields, each forwarding to the render function of its
 * matching object. Because the fields live in a singleton, every caller shares one lambda instance
 * instead of creating one on each recomposition.
 */
package app.genai.compose

import androidx.compose.runtime.Composable

internal object AssistanceBaseScreenComposables {
    val lambda1: @Composable () -> Unit = { AssistanceBaseScreenLambda1.render() }
    val lambda2: @Composable () -> Unit = { AssistanceBaseScreenLambda2.render() }
    val lambda3: @Composable () -> Unit = { AssistanceBaseScreenLambda3.render() }
    val lambda4: @Composable () -> Unit = { AssistanceBaseScreenLambda4.render() }
    val lambda5: @Composable () -> Unit = { AssistanceBaseScreenLambda5.render() }
    val lambda6: @Composable () -> Unit = { AssistanceBaseScreenLambda6.render() }
    val lambda7: @Composable (androidx.compose.material3.SnackbarData) -> Unit = { AssistanceBaseScreenLambda7.render(it) }
    val lambda8: @Composable (androidx.compose.foundation.lazy.LazyItemScope) -> Unit = { AssistanceBaseScreenLambda8.render(it) }
}
