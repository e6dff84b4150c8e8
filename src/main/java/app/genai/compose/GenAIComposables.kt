/*
 * Holds four composable lambdas as singleton fields, each forwarding to the render function of its
 * matching object, so callers share one lambda instance.
 */
package app.genai.compose

import androidx.compose.runtime.Composable

internal object GenAIComposables {
    val composableLambda1: @Composable () -> Unit = { GenAIComposablesLambda1.render() }
    val composableLambda2: @Composable () -> Unit = { GenAIComposablesLambda2.render() }
    val composableLambda3: @Composable () -> Unit = { GenAIComposablesLambda3.render() }
    val composableLambda4: @Composable () -> Unit = { GenAIComposablesLambda4.render() }
}
